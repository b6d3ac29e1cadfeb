/*
 * Hosts a retained RequestListFragment in the requests screen layout and relays network
 * availability changes to it. onCreate first checks ZendeskConfig for authentication. It then
 * either reuses the fragment the FragmentManager already holds under FRAGMENT_TAG or creates and
 * adds a new one. The reference kept in mRequestListFragment is what the two network callbacks
 * forward to, and they skip forwarding while it is null.
 */
package com.zendesk.sdk.requests;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;

/**
 * Display a list of requests made by a user when using the Zendesk SDK requests module and has authenticated against Zendesk.
 */
public class RequestActivity extends NetworkAwareActionbarActivity {

    private static final String LOG_TAG = RequestActivity.class.getSimpleName();

    /**
     * Tag under which the list fragment is added and later looked up; reusing it lets onCreate
     * find a fragment that survived recreation instead of adding a second one.
     */
    public static final String FRAGMENT_TAG = "request_list_fragment_tag";

    private RequestListFragment mRequestListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check that authentication has been set up
        if (!ZendeskConfig.INSTANCE.isAuthenticationAvailable()) {
            Logger.w(LOG_TAG, "Cannot show the conversations because no authentication has been set up in the SDK.");
            finish();
        }

        // Setup the view
        setContentView(R.layout.activity_requests);

        // See if the fragment is restored
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // The instanceof test means only a RequestListFragment registered under this tag is
        // reused; anything else leads to a new fragment.
        if (existingFragment != null && existingFragment instanceof RequestListFragment) {
            mRequestListFragment = (RequestListFragment) existingFragment;

        } else {

            // No fragment to restore, create a new one
            mRequestListFragment = createFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.activity_request_fragment, mRequestListFragment, FRAGMENT_TAG);
            transaction.commit();
        }
    }

    private RequestListFragment createFragment(){
        RequestListFragment fragment = new RequestListFragment();
        // Retaining the instance keeps the fragment and its fields across activity recreation, so
        // findFragmentByTag in onCreate can return it.
        fragment.setRetainInstance(true);

        return fragment;
    }

    public void onNetworkAvailable() {
        super.onNetworkAvailable();

        // Re-try loading
        if (mRequestListFragment != null) {
            Logger.d(LOG_TAG, "Dispatching onNetworkAvailable() to current fragment.");
            // Lets the fragment start a new load when connectivity returns; the fragment skips it
            // if a load is already running.
            mRequestListFragment.onNetworkAvailable();
        }
    }

    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();

        if (mRequestListFragment != null) {
            Logger.d(LOG_TAG, "Dispatching onNetworkUnavailable() to current fragment.");
            mRequestListFragment.onNetworkUnavailable();
        }
    }

}
