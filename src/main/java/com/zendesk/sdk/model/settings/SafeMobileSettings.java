package com.zendesk.sdk.model.settings;

/**
 * Null-safe reads of settings that may not have been downloaded yet: a missing part counts as off.
 */
public class SafeMobileSettings {

    private final MobileSettings mSettings;

    public SafeMobileSettings(MobileSettings settings) {
        mSettings = settings;
    }

    public boolean isConversationsEnabled() {
        return mSettings != null && mSettings.getSdkSettings().getConversationsSettings().isEnabled();
    }

    public boolean isRateMyAppEnabled() {
        return mSettings != null && mSettings.getSdkSettings().getRateMyAppSettings() != null
                && mSettings.getSdkSettings().getRateMyAppSettings().isEnabled();
    }
}
