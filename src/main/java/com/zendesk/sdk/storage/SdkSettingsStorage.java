/*
 * Keeps the latest mobile settings as one Gson JSON string; RateMyAppStorage reads it for its
 * thresholds.
 */
package com.zendesk.sdk.storage;

import android.content.SharedPreferences;

import com.zendesk.sdk.model.settings.MobileSettings;

/**
 * The last mobile settings downloaded.
 */
public class SdkSettingsStorage {

    private static final String SETTINGS = "settings";

    private final SharedPreferences mPreferences;

    SdkSettingsStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean hasStoredSdkSettings() {
        // Checks only that the key is present, without parsing it.
        return mPreferences.contains(SETTINGS);
    }

    public MobileSettings getStoredSettings() {
        String json = mPreferences.getString(SETTINGS, null);
        // Returns null when nothing is stored; after deleteStoredSettings the launch and time
        // checks in RateMyAppStorage both return false.
        return json == null ? null : SdkStorage.gson().fromJson(json, MobileSettings.class);
    }

    public void setStoredSettings(MobileSettings settings) {
        mPreferences.edit().putString(SETTINGS, SdkStorage.gson().toJson(settings)).apply();
    }

    public void deleteStoredSettings() {
        mPreferences.edit().remove(SETTINGS).apply();
    }
}
