package com.zendesk.sdk.network;

import android.view.View;

/**
 * A screen that can offer the user to retry a failed action.
 */
public interface Retryable {

    /**
     * Shows the message with a retry action that runs the listener.
     */
    void onRetryAvailable(String message, View.OnClickListener retryAction);

    /**
     * Hides any retry action shown.
     */
    void onRetryUnavailable();
}
