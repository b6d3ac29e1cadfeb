/*
 * Writes a request deep link's id and optional locale into a bundle and reads them back into a
 * RequestConfiguration. It then starts ViewRequestActivity with the id, on top of the back stack
 * from the configuration. getExtra and extractConfiguration use the same two public keys, so a
 * bundle one writes is one the other reads.
 */
package com.zendesk.sdk.deeplinking.targets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.zendesk.sdk.requests.ViewRequestActivity;
import com.zendesk.util.StringUtils;

/**
 * Deeplinking target which is able to create a new {@link ViewRequestActivity}
 *
 * @see DeepLinkingTarget
 */
public class DeepLinkingTargetRequest extends DeepLinkingTarget<RequestConfiguration> {

    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_REQUEST_LOCALE = "extra_request_locale";

    @Override
    void openTargetActivity(Context context, RequestConfiguration configuration) {
        Intent targetIntent = new Intent(context, ViewRequestActivity.class);
        // Only the id reaches the activity; the configuration's locale isn't passed on here.
        targetIntent.putExtra(ViewRequestActivity.EXTRA_REQUEST_ID, configuration.getRequestId());

        // The follow-ups in list order, then ViewRequestActivity's manifest parents, then the
        // request on top.
        TaskStackBuilder stackBuilder = DeepLinkingTarget.getTaskStackBuilder(context, configuration.getBackStackActivities());
        stackBuilder.addParentStack(ViewRequestActivity.class);
        stackBuilder.addNextIntent(targetIntent);
        // Every intent in the builder starts at once, but only the last one shows; the others sit
        // beneath it in the back stack.
        stackBuilder.startActivities();
    }

    @Override
    RequestConfiguration extractConfiguration(Bundle bundle, DeepLinkConfiguration deepLinkConfiguration) {
        String requestId = bundle.getString(EXTRA_REQUEST_ID);
        // Both a null and an empty id give no configuration. A missing locale is allowed and stays
        // null.
        if (!StringUtils.hasLength(requestId)) {
            return null;
        }
        return new RequestConfiguration(requestId, bundle.getString(EXTRA_REQUEST_LOCALE),
                deepLinkConfiguration.getBackStackActivities(), deepLinkConfiguration.getFallbackActivity());
    }

    @Override
    Bundle getExtra(RequestConfiguration configuration) {
        Bundle extra = new Bundle();
        extra.putString(EXTRA_REQUEST_ID, configuration.getRequestId());
        // A null or empty locale is left out of the bundle, so it comes back from
        // extractConfiguration as null. An empty string therefore round-trips to null.
        if (StringUtils.hasLength(configuration.getLocale())) {
            extra.putString(EXTRA_REQUEST_LOCALE, configuration.getLocale());
        }
        return extra;
    }
}
