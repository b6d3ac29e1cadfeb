/*
 * Fetches the SDK mobile settings for the configured application, sending the device locale as a
 * language tag, and stores the result in SdkStorage before passing it to the optional callback.
 * Each call builds a new ZendeskSdkSettingsService from the URL ZendeskConfig holds at that
 * moment, and a ForwardingCallback wraps the caller's callback so only the success path is
 * customised here.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.HelpCenterSettings;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.Locale;

/**
 * Concrete implementation of a {@link SdkSettingsProvider}.
 */
public class ZendeskSdkSettingsProvider extends BaseProvider implements SdkSettingsProvider {

    private static final String LOG_TAG = ZendeskSdkSettingsProvider.class.getSimpleName();

    /**
     * Retrieve mobile application global settings related to the Sdk
     * @param callback called back with the retrieved settings, may be null
     */
    @Override
    public void getSettings(@Nullable final ZendeskCallback<MobileSettings> callback) {

        final ZendeskSdkSettingsService service = new ZendeskSdkSettingsService(ZendeskConfig.INSTANCE.getZendeskUrl());

        // Falls back to the JVM default locale when no device locale is configured.
        final Locale locale = ZendeskConfig.INSTANCE.getDeviceLocale() == null ?
                Locale.getDefault() :
                ZendeskConfig.INSTANCE.getDeviceLocale();

        // The tag is the language, then "-" and the country only when a country is present:
        // Locale("en", "GB") gives "en-GB", Locale("fr") gives "fr".
        final StringBuilder localeBuilder = new StringBuilder(locale.getLanguage());

        if (StringUtils.hasLength(locale.getCountry())) {
            localeBuilder.append("-").append(locale.getCountry());
        }

        final String localeString = localeBuilder.toString();
        final ForwardingCallback<MobileSettings> forwardingCallback = new ForwardingCallback<MobileSettings>(callback) {
            @Override
            public void onSuccess(MobileSettings mobileSettings) {
                Logger.d(LOG_TAG, "Successfully retrieved SDK Settings");
                final HelpCenterSettings helpCenterSettings = mobileSettings.getSdkSettings().getHelpCenterSettings();

                // A mismatch with the Help Center locale, such as "en-GB" sent and "en" returned,
                // only logs a warning; the settings are still stored and delivered.
                final boolean localeDoesNotEqualLocaleReturnedFromSettings = !localeString.equals(helpCenterSettings.getLocale());
                // Checking if your Help Center is enabled for this device locale
                if (localeDoesNotEqualLocaleReturnedFromSettings) {
                  Logger.w(LOG_TAG, "No support for %s, Help Center is %s in your application settings", localeString, helpCenterSettings.isEnabled());
                }

                // Assign storage of settings
                SdkStorage.INSTANCE.settings().setStoredSettings(mobileSettings);

                // Settings are stored even when no callback was supplied; only the delivery step
                // is skipped.
                if (callback != null) {
                    Logger.d(LOG_TAG, "Calling back with successful result");
                    callback.onSuccess(mobileSettings);
                }
            }
        };

        service.getSettings(localeString,
                ZendeskConfig.INSTANCE.getApplicationId(),
                forwardingCallback);
    }


}
