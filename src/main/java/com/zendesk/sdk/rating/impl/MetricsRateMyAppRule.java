/*
 * Permits the rating dialog from the usage counters kept in rate-my-app storage. The app must have
 * been launched enough times and for long enough, and the user must not have rated this version or
 * chosen not to be asked again. The store and "don't ask again" buttons write the last two flags.
 */
package com.zendesk.sdk.rating.impl;

import android.content.Context;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.storage.RateMyAppStorage;
import com.zendesk.sdk.storage.SdkStorage;

/**
 * Rate My App Rule which evaluates the metrics of usage
 */
public class MetricsRateMyAppRule implements RateMyAppRule {

    private static final String LOG_TAG = "MetricsRateMyAppRule";

    private final Context mContext;

    public MetricsRateMyAppRule(Context context) {

        this.mContext = context != null ? context.getApplicationContext() : null;

    }

    @Override
    public boolean permitsShowOfDialog() {

        // Without a context, storage can't be set up, so the rule refuses.
        if (this.mContext == null) {
            return false;
        }

        SdkStorage.INSTANCE.init(mContext);

        RateMyAppStorage rateMyAppStorage = SdkStorage.INSTANCE.rateMyApp();

        boolean numberOfLaunchesMet = rateMyAppStorage.isNumberOfLaunchesMet();
        boolean launchTimeMet = rateMyAppStorage.isLaunchTimeMet();
        boolean ratedForCurrentVersion = rateMyAppStorage.isRatedForCurrentVersion();
        boolean dontShowAgain = rateMyAppStorage.isDontShowAgain();

        Logger.d(LOG_TAG, "Number of launches met: " + numberOfLaunchesMet);
        Logger.d(LOG_TAG, "Launch time met: " + launchTimeMet);
        Logger.d(LOG_TAG, "Rated for current version: " + ratedForCurrentVersion);
        Logger.d(LOG_TAG, "Don't show again: " + dontShowAgain);

        // All four conditions must hold; for example, launch count and time both met but "don't
        // ask again" set gives false.
        return numberOfLaunchesMet && launchTimeMet && !ratedForCurrentVersion && !dontShowAgain;

    }

}
