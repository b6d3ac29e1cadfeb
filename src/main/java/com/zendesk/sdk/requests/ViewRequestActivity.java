/*
 * Opens a single request's conversation screen by hosting a ViewRequestFragment built from the
 * request id and optional subject in its launch intent. onCreate shows the up arrow, then closes
 * the activity through abort when the extras lack a non-empty request id. Otherwise it reuses the
 * fragment found under FRAGMENT_TAG or creates and adds one. The kept fragment reference receives
 * forwarded network availability changes, and the home action behaves like back.
 */
package com.zendesk.sdk.requests;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;
import com.zendesk.util.StringUtils;

/**
 * Activity to display Request objects to a view screen for the user
 */
public class ViewRequestActivity extends NetworkAwareActionbarActivity {

    /**
     * Intent keys read in onCreate: the id is required and must be a non-empty string, while the
     * subject may be absent.
     */
    public static final String EXTRA_REQUEST_ID   = "requestId";
    public static final String EXTRA_SUBJECT = "subject";

    private static final String TAG = ViewRequestActivity.class.getSimpleName();
    /**
     * The tag lets a fragment already held by the FragmentManager be found on recreation instead
     * of adding a duplicate.
     */
    private static final String FRAGMENT_TAG = ViewRequestActivity.class.getSimpleName();

    private ViewRequestFragment mViewRequestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_request);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey(EXTRA_REQUEST_ID)) {
            // Returning after abort keeps the rest of onCreate from running, since finish does not
            // end the method by itself.
            abort();
            return;
        }

        String requestId = extras.getString(EXTRA_REQUEST_ID);
        String subject = extras.getString(EXTRA_SUBJECT);

        // A key that is present but holds a null or empty value is also rejected; for example a
        // requestId of "" aborts here.
        if (!StringUtils.hasLength(requestId)) {
            abort();
            return;
        }

        // See if the fragment is restored
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (existingFragment != null && existingFragment instanceof ViewRequestFragment) {
            // When a fragment is reused, the id and subject read above are not passed again; they
            // are used only when a new fragment is created.
            mViewRequestFragment = (ViewRequestFragment) existingFragment;

        } else {

            // No fragment to restore, create a new one
            mViewRequestFragment = ViewRequestFragment.newInstance(requestId, subject);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.activity_request_view_root, mViewRequestFragment, FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow enabled in onCreate is handled as back navigation, returning to the
            // previous screen.
            onBackPressed();
            return true;
        }

        // Any other item is reported as unhandled.
        return false;
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        // The fragment is null when onCreate aborted, so forwarding is skipped in that case.
        if (mViewRequestFragment != null) {
            mViewRequestFragment.onNetworkAvailable();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (mViewRequestFragment != null) {
            mViewRequestFragment.onNetworkUnavailable();
        }
    }

    private void abort() {
        Logger.w(TAG, "Insufficient data to start activity");
        finish();
    }
}
