/*
 * Sends a deep-link broadcast to the handler for the type DeepLinkingTarget reads from the intent.
 * A request goes to DeepLinkingTargetRequest and an article goes to DeepLinkingTargetArticle. Any
 * other type is only logged. Each broadcast gets a new target object, so nothing carries over
 * between intents.
 */
package com.zendesk.sdk.deeplinking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.deeplinking.targets.DeepLinkingTarget;
import com.zendesk.sdk.deeplinking.targets.DeepLinkingTargetArticle;
import com.zendesk.sdk.deeplinking.targets.DeepLinkingTargetRequest;

/**
 * Receives the intents of {@link ZendeskDeepLinking} and follows them with the target their type
 * names.
 */
public class ZendeskDeepLinkingBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ZendeskDeepLinkingBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (DeepLinkingTarget.getDeepLinkType(intent)) {
            case Request:
                new DeepLinkingTargetRequest().execute(context, intent);
                break;
            case Article:
                new DeepLinkingTargetArticle().execute(context, intent);
                break;
            // Nothing is opened in this branch; the warning is the only trace left.
            default:
                Logger.w(LOG_TAG, "Received an intent without a known deep link type");
        }
    }
}
