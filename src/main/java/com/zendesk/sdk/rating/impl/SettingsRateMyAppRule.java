package com.zendesk.sdk.rating.impl;

import android.content.Context;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.storage.SdkStorage;

/**
 * Rate My App Rule which evaluates whether Rate My App is enabled in the stored mobile settings
 */
public class SettingsRateMyAppRule implements RateMyAppRule {

    private final Context mContext;

    public SettingsRateMyAppRule(Context context) {

        // Only the application context is kept. A null context makes the rule refuse.
        this.mContext = context != null ? context.getApplicationContext() : null;

    }

    @Override
    public boolean permitsShowOfDialog() {

        if (this.mContext == null) {
            return false;
        }

        // Storage is initialised so the stored settings can be read.
        SdkStorage.INSTANCE.init(this.mContext);

        SafeMobileSettings safeSettings = new SafeMobileSettings(SdkStorage.INSTANCE.settings().getStoredSettings());

        return safeSettings.isRateMyAppEnabled();

    }

}
