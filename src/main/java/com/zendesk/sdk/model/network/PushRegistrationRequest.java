package com.zendesk.sdk.model.network;

/**
 * A device to register for push notifications. The token type is set for Urban Airship channel ids
 * only.
 */
public class PushRegistrationRequest {

    private String identifier;
    private String locale;
    private String deviceType = "android";
    private String tokenType;

    public PushRegistrationRequest(String identifier, String locale, String tokenType) {
        this.identifier = identifier;
        this.locale = locale;
        this.tokenType = tokenType;
    }
}
