package com.zendesk.sdk.model.network;

/**
 * Body of an access token request: the identity to authenticate.
 */
public class AuthenticationRequestWrapper {

    private Identity user;

    public void setUser(Identity user) {
        this.user = user;
    }
}
