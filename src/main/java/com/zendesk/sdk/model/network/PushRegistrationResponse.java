package com.zendesk.sdk.model.network;

/**
 * A device registered for push notifications.
 */
public class PushRegistrationResponse {

    private Long id;
    private String identifier;

    public Long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }
}
