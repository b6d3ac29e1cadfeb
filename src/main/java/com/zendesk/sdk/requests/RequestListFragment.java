/*
 * Loads the current user's support requests and shows them in a list, switching between progress,
 * list and retry-offer states. Each resume builds a fresh SafeZendeskCallback and calls
 * refreshRequests. That call either delivers request data passed in the fragment arguments once,
 * or fetches from ZendeskRequestProvider filtered by status. Each pause cancels the callback and
 * clears mIsLoading, the flag that stops refreshRequests from starting a second load while one is
 * running. The inner RequestsCallback installs the adapter, reports counts or errors to an
 * optional RequestLoadingListener and opens ViewRequestActivity when a row is tapped, while a
 * Retryable host activity receives retry prompts.
 */
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.network.NetworkAware;
import com.zendesk.sdk.network.Retryable;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.sdk.network.impl.ZendeskRequestService;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.sdk.util.NetworkUtils;
import com.zendesk.sdk.util.UiUtils;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Display requests in a list.
 *
 */
public class RequestListFragment extends ListFragment implements NetworkAware {

    private static final String LOG_TAG = RequestListFragment.class.getSimpleName();
    /**
     * Comma-separated status filter passed to getRequests, so the list covers requests in these
     * five states.
     */
    private static final String FILTER_BY_STATUSES = "new,open,pending,hold,solved";

    private ZendeskRequestService.RequestLoadingListener mListener;
    private View mProgressView;
    private View mEmptyView;
    /**
     * Created in onResume, cancelled and set to null in onPause, so it is null while the fragment
     * is paused.
     */
    private SafeZendeskCallback<List<Request>> mRequestsCallback;
    /**
     * True while a load is in progress. Set in refreshRequests; cleared when no identity is set up,
     * when the callback reports success or error, and on pause.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    /**
     * Set only when the attached activity implements Retryable and cleared on detach;
     * setLoadingState uses it to show or withdraw a retry offer.
     */
    private Retryable mRetryable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_request_list, container, false);

        mProgressView = root.findViewById(R.id.request_list_fragment_progress);
        // Uses the platform empty-list id, which ListFragment looks for in a custom layout;
        // setLoadingState hides it in every state.
        mEmptyView = root.findViewById(android.R.id.empty);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback must exist before refreshRequests runs, since both the initial-data path
        // and the network fetch deliver results through it.
        setupCallback();
        refreshRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with setupCallback in onResume and also resets mIsLoading, so the next resume can
        // load again even if the cancelled request never reported back.
        teardownCallback();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Retryable) {
            mRetryable = (Retryable) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mRetryable = null;
    }

    public void refreshRequests() {

        // compareAndSet claims the flag atomically and succeeds only if no load is running, so a
        // second call, for example from onNetworkAvailable while a fetch is pending, returns
        // early.
        boolean isAlreadyLoading = !mIsLoading.compareAndSet(false, true);
        if (isAlreadyLoading) {
            Logger.d(LOG_TAG, "Already loading requests, skipping refreshRequests()");
            return;
        }

        if (!ZendeskConfig.INSTANCE.isAuthenticationAvailable()) {
            final String message = "Cannot load requests because no identity has been set up. See ZendeskConfig.INSTANCE.setIdentity(Identity identity)";
            Logger.e(LOG_TAG, message);

            if (mListener != null){
                mListener.onLoadError(new ErrorResponseAdapter(message));
            }
            // The flag was claimed above, so an early exit that starts no load must release it or
            // every later refresh would be skipped.
            mIsLoading.set(false);
            return;
        }

        // Requests placed in the arguments under the key requests are shown without a network
        // call; any other value, or no arguments at all, falls through to a fetch.
        final Serializable data = (getArguments() == null) ? null : getArguments().getSerializable("requests");
        if (data instanceof ArrayList){

            // Only use it once
            getArguments().remove("requests");

            Logger.d(LOG_TAG, "Using initial data");
            if (mRequestsCallback != null) {
                // Delivered synchronously; RequestsCallback.onSuccess clears mIsLoading, so the
                // flag is released without a network round trip.
                mRequestsCallback.onSuccess((ArrayList) data);
            }

        } else {
            Logger.d(LOG_TAG, "Requesting requests from the network");

            // Mark that we are loading
            setLoadingState(LoadingState.LOADING);

            if (mListener != null){
                mListener.onLoadStarted();
            }

            try {
                // Success or error arrives through mRequestsCallback, whose handlers clear
                // mIsLoading and update the view.
                new ZendeskRequestProvider().getRequests(FILTER_BY_STATUSES, mRequestsCallback);
            } catch (Exception e) {
                // If starting the fetch throws, the host activity is closed instead of showing the
                // error state.
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        }
    }

    public void setRequestLoadingListener(final ZendeskRequestService.RequestLoadingListener listener) {
        this.mListener = listener;
    }

    /**
     * Maps a state to the visibility of the list, progress and empty views. ERRORED also hands the
     * host a retry prompt whose click runs refreshRequests again, while LOADING and DISPLAYING
     * withdraw it. Null states and calls made while the fragment is not added are ignored.
     */
    private void setLoadingState(final LoadingState state) {

        if (state == null) {
            Logger.w(LOG_TAG, "LoadingState was null, nothing to do");
            return;

        } else if (!isAdded()) {
            Logger.w(LOG_TAG, "Activity is not attached, nothing to do");
            return;
        }

        switch (state) {
            case LOADING:
                UiUtils.setVisibility(getListView(), View.GONE);
                UiUtils.setVisibility(mProgressView, View.VISIBLE);
                UiUtils.setVisibility(mEmptyView, View.GONE);

                if (mRetryable != null) {
                    mRetryable.onRetryUnavailable();
                }
                break;

            case DISPLAYING:
                UiUtils.setVisibility(getListView(), View.VISIBLE);
                UiUtils.setVisibility(mProgressView, View.GONE);
                UiUtils.setVisibility(mEmptyView, View.GONE);

                if (mRetryable != null) {
                    mRetryable.onRetryUnavailable();
                }
                break;

            case ERRORED:
                // The list stays visible on error, so any rows from an earlier load remain on
                // screen while retry is offered.
                UiUtils.setVisibility(getListView(), View.VISIBLE);
                UiUtils.setVisibility(mProgressView, View.GONE);
                UiUtils.setVisibility(mEmptyView, View.GONE);

                if (mRetryable != null) {
                    mRetryable.onRetryAvailable(getString(R.string.request_list_fragment_error_message), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshRequests();
                        }
                    });
                }
                break;
        }
    }

    private void setupCallback(){
        mRequestsCallback = SafeZendeskCallback.from(new RequestsCallback());
    }

    private void teardownCallback(){
        mRequestsCallback.cancel();
        mRequestsCallback = null;
        mIsLoading.set(false);
    }

    @Override
    public void onNetworkAvailable() {
        Logger.d(LOG_TAG, "RequestListFragment received onNetworkAvailable");

        // Allow another retry
        refreshRequests();
    }

    @Override
    public void onNetworkUnavailable() {
        Logger.d(LOG_TAG, "RequestListFragment received onNetworkUnavailable");
    }


    /**
     * Receives load results; setupCallback wraps it in SafeZendeskCallback rather than passing it
     * directly to the provider.
     */
    class RequestsCallback extends ZendeskCallback<List<Request>> {


        public void handleRequests(List<Request> requests) {

            // Releases the flag claimed in refreshRequests before the view and listener are
            // updated.
            mIsLoading.set(false);
            setLoadingState(LoadingState.DISPLAYING);

            // Indicate that loading has finished
            setLoadingState(LoadingState.DISPLAYING);

            if (mListener != null){
                // A null or empty list reports a count of 0 instead of calling size() on null.
                mListener.onLoadFinished(CollectionUtils.isEmpty(requests) ? 0 : requests.size());
            }

            final ListView listView = getListView();
            // The adapter and click listener are installed only while the fragment still has a
            // list and an activity.
            if (listView != null && getActivity() != null) {

                setListAdapter(new RequestListAdapter(getActivity(), requests));

                // The listener is replaced on each successful load and reads the row from the
                // adapter current at click time.
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Taps are ignored offline, so the request screen is not opened without a
                        // connection.
                        if (!NetworkUtils.isConnected(getActivity())) {
                            Logger.d(LOG_TAG, "Ignoring conversation selection because there is no network connection");
                            return;
                        }

                        final Request request = (Request) listView.getAdapter().getItem(position);

                        // Launch the request conversations screen with the given request
                        final Intent intent = new Intent(getActivity(), ViewRequestActivity.class);
                        // The request id is always passed; ViewRequestActivity finishes itself
                        // when it is missing or empty.
                        intent.putExtra(ViewRequestActivity.EXTRA_REQUEST_ID, request.getId());

                        // The subject is optional for the next screen, so a null or empty subject
                        // is left out of the intent.
                        if (StringUtils.hasLength(request.getSubject())) {
                            intent.putExtra(ViewRequestActivity.EXTRA_SUBJECT, request.getSubject());
                        }

                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onSuccess(List<Request> requests) {
            handleRequests(requests);
        }

        @Override
        public void onError(ErrorResponse error) {
            // Releases the loading flag so the retry prompt or a network-available event can start
            // a new load.
            mIsLoading.set(false);
            Logger.w(LOG_TAG, "Failed to fetch requests: " + error.getReason() + " status " + error.getStatus());
            setLoadingState(LoadingState.ERRORED);

            if (mListener != null){
                mListener.onLoadError(error);
            }
        }
    }
}
