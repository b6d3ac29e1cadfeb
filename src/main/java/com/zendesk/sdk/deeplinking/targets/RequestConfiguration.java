/*
 * Adds a request id and an optional locale to the base deep-link data. The type is always Request,
 * whatever the caller wants.
 */
package com.zendesk.sdk.deeplinking.targets;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Configuration required for launching a request intent
 */
public class RequestConfiguration extends DeepLinkConfiguration {

    private final String mRequestId;
    private final String mLocale;

    public RequestConfiguration(String requestId, String locale, ArrayList<Intent> followUpActivityIntents, Intent fallbackActivityIntent) {
        // The type is fixed here, so callers pass only the back stack and the fallback.
        super(DeepLinkType.Request, followUpActivityIntents, fallbackActivityIntent);
        mRequestId = requestId;
        mLocale = locale;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getLocale() {
        return mLocale;
    }
}
