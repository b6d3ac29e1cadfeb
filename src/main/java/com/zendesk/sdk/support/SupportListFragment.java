package com.zendesk.sdk.support;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.zendesk.sdk.network.Retryable;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.sdk.util.UiUtils;

/**
 * Base of the Help Center lists: shows the progress, the list or, on an error, the fragment's error
 * message with a retry that loads again, through a {@link Retryable} host.
 */
public abstract class SupportListFragment extends ListFragment {

    protected View mProgressView;
    protected View mEmptyView;
    private Retryable mRetryable;

    /**
     * Loads the fragment's content again.
     */
    protected abstract void refreshResources();

    /**
     * @return the message shown when loading failed
     */
    protected abstract String getErrorMessage();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRetryable = activity instanceof Retryable ? (Retryable) activity : null;
    }

    protected void setLoadingState(LoadingState state) {
        if (state == null || !isAdded() || getView() == null) {
            return;
        }
        // The empty view only stands in for a loaded, empty list.
        getListView().setEmptyView(state == LoadingState.DISPLAYING ? mEmptyView : null);
        UiUtils.setVisibility(mProgressView, state == LoadingState.LOADING ? View.VISIBLE : View.GONE);
        if (state != LoadingState.DISPLAYING) {
            UiUtils.setVisibility(mEmptyView, View.GONE);
            UiUtils.setVisibility(getListView(), state == LoadingState.LOADING ? View.GONE : View.VISIBLE);
        }

        if (mRetryable == null) {
            return;
        }
        if (state == LoadingState.ERRORED) {
            mRetryable.onRetryAvailable(getErrorMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshResources();
                }
            });
        } else {
            mRetryable.onRetryUnavailable();
        }
    }
}
