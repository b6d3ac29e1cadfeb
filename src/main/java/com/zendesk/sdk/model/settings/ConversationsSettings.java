/*
 * Holds one enabled flag, which stays false until a value is written into it.
 */
package com.zendesk.sdk.model.settings;

public class ConversationsSettings {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
