/*
 * Adds a button that opens the Android store URL from the rate-my-app settings and then marks the
 * current version as rated in storage, which the metrics rule reads. When the settings or the URL
 * are missing, no listener is returned, which the interface treats as a disabled button.
 */
package com.zendesk.sdk.rating.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.settings.RateMyAppSettings;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.util.StringUtils;

/**
 * {@link com.zendesk.sdk.rating.RateMyAppButton} implementation for the "Rate in store" button
 */
public class RateMyAppStoreButton extends BaseRateMyAppButton {

    private static final String LOG_TAG = RateMyAppStoreButton.class.getSimpleName();
    private final String mButtonLabel;
    private final String mPackageName;

    public RateMyAppStoreButton(Context context) {

        mButtonLabel = context.getString(R.string.rate_my_app_dialog_positive_action_label);
        mPackageName = context.getPackageName();

    }

    @Override
    public String getLabel() {

        return this.mButtonLabel;

    }

    @Override
    public View.OnClickListener getOnClickListener() {
        // Settings are read each time a listener is requested, not at construction, so the URL
        // configured at that moment is used.
        final RateMyAppSettings rateMyAppSettings = ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getRateMyAppSettings();

        if (rateMyAppSettings == null || StringUtils.isEmpty(rateMyAppSettings.getAndroidStoreUrl())) {
            Logger.e(LOG_TAG, "Rate my app settings and / or store url is null, disabling button");
            return null;
        }

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Context context = v.getContext();

                // Any failure, such as no activity able to view the URL, is logged. The version
                // stays unmarked because the rated flag is set only after startActivity returns.
                try {
                    String url = rateMyAppSettings.getAndroidStoreUrl();
                    final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Logger.i(LOG_TAG, "Using store URL: " + url);
                    context.startActivity(rateIntent);

                    SdkStorage.INSTANCE.rateMyApp().setRatedForCurrentVersion();

                } catch (Exception e) {
                    Logger.e(LOG_TAG, e.getMessage(), e);
                }

            }

        };

    }

    public String getPackageName() {

        return this.mPackageName;

    }

    @Override
    public int getId() {
        return R.id.rma_store_button;
    }

}
