/*
 * Permits the rating dialog only while the device reports a network connection, as judged by the
 * network utility with the stored context.
 */
package com.zendesk.sdk.rating.impl;

import android.content.Context;

import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.util.NetworkUtils;

/**
 * Rate My App Rule which evaluates the network connectivity
 */
public class NetworkRateMyAppRule implements RateMyAppRule {

    private final Context mContext;

    public NetworkRateMyAppRule(Context context) {

        // The application context is kept so that no activity is held.
        this.mContext = context != null ? context.getApplicationContext() : null;

    }

    @Override
    public boolean permitsShowOfDialog() {

        return NetworkUtils.isConnected(this.mContext);

    }

}
