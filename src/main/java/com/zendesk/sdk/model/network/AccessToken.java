package com.zendesk.sdk.model.network;

/**
 * The token the backend issues for an identity, and the user it stands for.
 */
public class AccessToken {

    private String id;
    private String accessToken;
    private String userId;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
