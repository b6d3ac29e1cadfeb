/*
 * Lists the help-center articles that carry given labels and reports a tapped one to the host's
 * OnArticleListFragmentListener. newInstance stores the label names in the arguments, and onCreate
 * copies them into a ListArticleQuery. Each onResume wraps a new LabeledArticlesCallback and calls
 * the provider's listArticles with that query, and onPause cancels and drops the wrapper. Results
 * come back as SearchArticle objects, which are shown through SearchArticleAdapter and unwrapped
 * to their Article on click.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.ListArticleQuery;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class LabeledArticlesListFragment extends SupportListFragment {

    private static final String LOG_TAG = LabeledArticlesListFragment.class.getSimpleName();
    private static final String EXTRA_LABELS = "labels";

    /**
     * Exists only between onResume and onPause, the window in which refreshResources may run.
     */
    private SafeZendeskCallback<List<SearchArticle>> mLabelArticlesCallback;
    /**
     * Null only when the fragment has no arguments; with arguments it is built even if the label
     * array is null.
     */
    private ListArticleQuery mQuery;
    private OnArticleListFragmentListener mListener;

    public static LabeledArticlesListFragment newInstance(final String[] labels) {
        LabeledArticlesListFragment fragment = new LabeledArticlesListFragment();
        Bundle args = new Bundle();
        args.putStringArray(EXTRA_LABELS, labels);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String[] labels = getArguments().getStringArray(EXTRA_LABELS);
            // The labels array goes into the query unchanged; a null array from a missing key is
            // passed along as is.
            mQuery = new ListArticleQuery();
            mQuery.setLabelNames(labels);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the article-list layout and view ids with ArticlesListFragment, and also its
        // error text below.
        View view = inflater.inflate(R.layout.fragment_articles_list, container, false);
        mProgressView = view.findViewById(R.id.articles_list_fragment_progress);
        mEmptyView = view.findViewById(android.R.id.empty);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time with a
            // ClassCastException naming it.
            mListener = (OnArticleListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleListFragmentListener");
        }
    }

    private void setupCallback() {
        mLabelArticlesCallback = SafeZendeskCallback.from(
                new LabeledArticlesCallback()
        );
    }

    private void teardownCallback() {
        mLabelArticlesCallback.cancel();
        mLabelArticlesCallback = null;
    }

    @Override
    protected void refreshResources() {
        // Without a query nothing is requested and the loading state stays as it was.
        if (mQuery != null) {
            setLoadingState(LoadingState.LOADING);
            ZendeskHelpCenterProvider provider = new ZendeskHelpCenterProvider();
            provider.listArticles(mQuery, mLabelArticlesCallback);
        } else {
            Logger.e(LOG_TAG, "refreshResources called for null labels");
        }
    }

    /*
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // setupCallback must precede refreshResources, which passes the new wrapper to the
        // provider.
        setupCallback();
        refreshResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        teardownCallback();
    }

    /*
     * Click listener
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (null != mListener) {
            Object adapterItem = l.getAdapter().getItem(position);
            // The instanceof test also filters out null; a matching hit is unwrapped to its
            // Article before reaching the listener.
            if (adapterItem instanceof SearchArticle) {
                mListener.onArticleSelected(((SearchArticle)adapterItem).getArticle());
            } else {
                Logger.e(LOG_TAG, "Adapter object was not a type of article or was null");
            }
        }
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.articles_list_fragment_error_message);
    }

    class LabeledArticlesCallback extends ZendeskCallback<List<SearchArticle>> {

        @Override
        public void onSuccess(List<SearchArticle> result) {
            onLabeledArticlesLoaded(result);
        }

        public void onLabeledArticlesLoaded(List<SearchArticle> articles) {
            // DISPLAYING is set even when the view or activity is gone, in which case no adapter
            // is installed.
            setLoadingState(LoadingState.DISPLAYING);
            if (getListView() != null && getActivity() != null) {
                SearchArticleAdapter adapter = new SearchArticleAdapter(getActivity(), articles);
                setListAdapter(adapter);
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            Logger.w(LOG_TAG, "Failed to fetch articles: " + error.getReason() + " status " + error.getStatus());
            setLoadingState(LoadingState.ERRORED);
        }
    }
}
