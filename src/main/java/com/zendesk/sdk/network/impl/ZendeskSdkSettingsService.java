package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

/**
 * Zendesk implementation for network requests regarding Zendesk API mobile settings endpoints.
 */
public class ZendeskSdkSettingsService extends ZendeskService {

    private static final String LOG_TAG = ZendeskSdkSettingsService.class.getSimpleName();

    private final SdkSettingsService mSdkSettingsService;

    public ZendeskSdkSettingsService(String zendeskUri) {
        // The proxy is built once per instance for the given URL.
        this.mSdkSettingsService = getRestAdapter(zendeskUri).create(SdkSettingsService.class);
    }

    /**
     * Get mobile settings associated with the application identifier
     *
     * @param acceptLanguage language tag of the device locale
     * @param applicationId Zendesk application identifier
     * @param callback A {@link ZendeskCallback} which will be called back
     *                 [with a {@link MobileSettings}] when successful.
     *                 On failure, it will be called back with a
     *                 {@link com.zendesk.service.ErrorResponse}.
     */
    public void getSettings(String acceptLanguage, String applicationId, ZendeskCallback<MobileSettings> callback) {

        // acceptLanguage is a tag such as "en-US". The callback receives MobileSettings directly,
        // with no extractor.
        mSdkSettingsService.getSettings(
                acceptLanguage,
                applicationId,
                new RetrofitZendeskCallbackAdapter<>(callback));
    }

}
