package com.zendesk.sdk.model.network;

/**
 * Answer to an access token request.
 */
public class AuthenticationResponse {

    private AccessToken authentication;

    public AccessToken getAuthentication() {
        return authentication;
    }
}
