/*
 * Tracks connectivity only while the activity is resumed and shows one bottom bar, either for a
 * lost connection or for a failure that can be retried. onResume takes a fresh reading, registers
 * a receiver and shows the no-connection notice when offline; onPause unregisters the receiver.
 * The receiver acts only when the reading flips: it calls onNetworkAvailable to hide the bar or
 * onNetworkUnavailable to show it. Subclasses call onRetryAvailable with a message and an action.
 * Both kinds of notice share one lazily added view, so a later notice replaces the text and button
 * of an earlier one.
 */
package com.zendesk.sdk.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.network.NetworkAware;
import com.zendesk.sdk.network.Retryable;
import com.zendesk.sdk.util.NetworkUtils;

/**
 * An activity with an action bar that hears of connectivity changes while it is in front, and
 * shows a bar at its bottom for a lost connection or for a failed action the user may retry.
 */
public class NetworkAwareActionbarActivity extends FragmentActivity implements NetworkAware, Retryable {

    private static final String LOG_TAG = NetworkAwareActionbarActivity.class.getSimpleName();

    /**
     * Last known connectivity. It is refreshed in onResume, so changes that happen while paused
     * never reach the callbacks.
     */
    private boolean mConnected;
    /**
     * Inflated on first use and kept; hiding sets it to GONE rather than removing it.
     */
    private View mNoticeView;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtils.isConnected(context);
            // Only a flip calls back, so repeated broadcasts with the same state leave the bar
            // alone.
            if (connected != mConnected) {
                mConnected = connected;
                if (connected) {
                    onNetworkAvailable();
                } else {
                    onNetworkUnavailable();
                }
            }
        }
    };

    public ActionBar getSupportActionBar() {
        // Returns the platform action bar from the plain Activity API, which is null when the
        // theme has none.
        return getActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before registering, so a broadcast delivered right after registration counts as a
        // change only if it differs from this reading.
        mConnected = NetworkUtils.isConnected(this);
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!mConnected) {
            onNetworkUnavailable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the register call in onResume, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    public void onNetworkAvailable() {
        Logger.d(LOG_TAG, "Network is available");
        // Coming back online hides whatever the bar shows, including a retry notice from a failed
        // action.
        onRetryUnavailable();
    }

    @Override
    public void onNetworkUnavailable() {
        Logger.d(LOG_TAG, "Network is unavailable");
        showNotice(getString(R.string.network_activity_no_connectivity), null);
    }

    @Override
    public void onRetryAvailable(String message, View.OnClickListener retryAction) {
        showNotice(message, retryAction);
    }

    @Override
    public void onRetryUnavailable() {
        if (mNoticeView != null) {
            mNoticeView.setVisibility(View.GONE);
        }
    }

    private void showNotice(String message, final View.OnClickListener retryAction) {
        if (mNoticeView == null) {
            // Inflated without a parent so that addContentView can attach it over the existing
            // content, full width and at the bottom.
            mNoticeView = getLayoutInflater().inflate(R.layout.view_retry, null);
            addContentView(mNoticeView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        ((TextView) mNoticeView.findViewById(R.id.retry_view_message)).setText(message);
        Button retryButton = (Button) mNoticeView.findViewById(R.id.retry_view_button);
        retryButton.setVisibility(retryAction == null ? View.GONE : View.VISIBLE);
        // A null action clears any listener left from an earlier retry notice. Otherwise the
        // wrapper hides the bar before running the action, so an action that fails again can show
        // the bar afresh.
        retryButton.setOnClickListener(retryAction == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryUnavailable();
                retryAction.onClick(v);
            }
        });
        mNoticeView.setVisibility(View.VISIBLE);
    }
}
