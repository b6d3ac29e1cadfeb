/*
 * Holds an enabled flag, false by default, and a locale, null by default; neither has a setter.
 */
package com.zendesk.sdk.model.settings;

public class HelpCenterSettings {

    private boolean enabled;
    private String locale;

    public boolean isEnabled() {
        return enabled;
    }

    public String getLocale() {
        return locale;
    }
}
