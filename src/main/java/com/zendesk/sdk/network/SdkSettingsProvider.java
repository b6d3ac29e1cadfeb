/*
 * Hands the app's mobile settings to a callback instead of returning them.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.service.ZendeskCallback;

public interface SdkSettingsProvider {

    void getSettings(ZendeskCallback<MobileSettings> callback);
}
