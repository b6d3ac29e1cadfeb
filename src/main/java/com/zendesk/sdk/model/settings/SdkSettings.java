package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.AuthenticationType;

/**
 * The SDK part of the mobile settings.
 */
public class SdkSettings {

    private String authentication;
    private ConversationsSettings conversations;
    private HelpCenterSettings helpCenter;
    private RateMyAppSettings rateMyApp;

    /**
     * @return the authentication type, or null when none or an unknown one is set
     */
    public AuthenticationType getAuthentication() {
        return AuthenticationType.getAuthType(authentication);
    }

    public ConversationsSettings getConversationsSettings() {
        return conversations == null ? new ConversationsSettings() : conversations;
    }

    public HelpCenterSettings getHelpCenterSettings() {
        return helpCenter == null ? new HelpCenterSettings() : helpCenter;
    }

    /**
     * @return the 'Rate My App' settings, null when none were sent
     */
    public RateMyAppSettings getRateMyAppSettings() {
        return rateMyApp;
    }
}
