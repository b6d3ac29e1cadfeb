package com.zendesk.sdk.model.settings;

/**
 * The settings the backend holds for this app.
 */
public class MobileSettings {

    private SdkSettings sdk;

    /**
     * @return the SDK settings, empty ones when none were sent
     */
    public SdkSettings getSdkSettings() {
        return sdk == null ? new SdkSettings() : sdk;
    }
}
