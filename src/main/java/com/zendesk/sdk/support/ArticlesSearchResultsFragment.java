/*
 * Runs a help-center article search for a query and optional label names, lists the hits, and
 * offers a button that opens ContactZendeskActivity. newInstance stores the query and labels in
 * the fragment arguments, and onCreate folds them into one HelpCenterSearch. Each onResume wraps a
 * new SearchResultsCallback and sends the search through ZendeskHelpCenterProvider, and onPause
 * cancels and drops that wrapper. Hits arrive as SearchArticle objects, and a tapped hit is
 * unwrapped to its Article before it reaches the host's OnArticleListFragmentListener, which
 * onAttach requires and onDetach clears.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.HelpCenterSearch;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

/**
 * This fragment shows a list of article search results and a button for users
 * to contact support.
 */
public class ArticlesSearchResultsFragment extends SupportListFragment {

    private static final String LOG_TAG = ArticlesSearchResultsFragment.class.getSimpleName();
    private static final String EXTRA_QUERY = "query";
    private static final String EXTRA_LABELS = "labels";

    /**
     * Set in onResume, then cancelled and nulled in onPause; refreshResources passes it to the
     * provider, so refreshResources must be called only between the two.
     */
    private SafeZendeskCallback<List<SearchArticle>> mSearchArticlesCallback;
    private OnArticleListFragmentListener mListener;
    /**
     * Remains null if the fragment has no arguments.
     */
    private HelpCenterSearch mHelpCenterSearch;

    /**
     * Initialises an {@link ArticlesSearchResultsFragment} fragment for use within
     * the search activity.
     *
     * @param query query to use when searching
     * @return an articles search results fragment
     */
    public static ArticlesSearchResultsFragment newInstance(final String query) {
        // Delegates with null labels, which newInstance stores as a null array under the labels
        // key.
        return newInstance(query, null);
    }

    /**
     * Initialises an {@link ArticlesSearchResultsFragment} fragment for use within
     * the search activity, with a list of labels to include in the search
     *
     * @param query query to use when searching
     * @param labelNames array of labels to use in search
     * @return an articles search results fragment
     */
    public static ArticlesSearchResultsFragment newInstance(final String query,
            final String[] labelNames) {

        ArticlesSearchResultsFragment fragment = new ArticlesSearchResultsFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_QUERY, query);
        args.putStringArray(EXTRA_LABELS, labelNames);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Query and labels are read back from the keys newInstance wrote; a query-only
            // instance hands withLabelNames a null array.
            mHelpCenterSearch = new HelpCenterSearch.Builder().withQuery(getArguments().getString(EXTRA_QUERY))
                    .withLabelNames(getArguments().getStringArray(EXTRA_LABELS))
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles_search_results_list, container, false);
        mProgressView = view.findViewById(R.id.articles_search_results_list_fragment_progress);
        mEmptyView = view.findViewById(android.R.id.empty);

        // The contact-us button starts ContactZendeskActivity through an explicit intent built on
        // the current activity.
        view.findViewById(R.id.articles_search_results_list_fragment_contact_us)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ContactZendeskActivity.class);
                    startActivity(intent);
                }
        });

        return view;
    }

    /*
     * Data interaction
     */
    @Override
    protected void refreshResources() {
        Logger.d(LOG_TAG, "refreshResources()");
        // Every call sets LOADING and sends the search; the answer arrives on
        // mSearchArticlesCallback.
        setLoadingState(LoadingState.LOADING);
        ZendeskHelpCenterProvider provider = new ZendeskHelpCenterProvider();
        provider.searchArticles(mHelpCenterSearch, mSearchArticlesCallback);
    }

    /*
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // The callback is created first because refreshResources hands it straight to the
        // provider.
        setupCallback();
        refreshResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        teardownCallback();
    }

    private void setupCallback() {
        mSearchArticlesCallback = SafeZendeskCallback.from(
                new SearchResultsCallback()
        );
    }

    private void teardownCallback() {
        mSearchArticlesCallback.cancel();
        mSearchArticlesCallback = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Reads the item from the fragment's list adapter and does not call the superclass; a null
        // item or one that is not a SearchArticle is only logged.
        Object adapterItem = getListAdapter().getItem(position);

        if (adapterItem instanceof SearchArticle) {
            if (mListener != null) {
                // Search hits wrap an Article, and the listener receives the unwrapped article.
                Article article = ((SearchArticle) adapterItem).getArticle();
                mListener.onArticleSelected(article);
            } else {
                Logger.e(LOG_TAG, "Listener is null, will not start article view activity");
            }
        } else {
            Logger.e(LOG_TAG, "List item was not an Article, ignoring click");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the listener is logged and then rejected with IllegalStateException, so
        // the fragment cannot attach to it.
        if (activity instanceof OnArticleListFragmentListener) {
            mListener = (OnArticleListFragmentListener) activity;
        } else {
            Logger.e(LOG_TAG, "Parent activity must implement OnArticleListFragmentListener()");
            throw new IllegalStateException("Parent activity must implement OnArticleListFragmentListener()");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later clicks log instead of calling into a detached
        // activity.
        mListener = null;
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.articles_search_results_list_fragment_error_message);
    }

    class SearchResultsCallback extends ZendeskCallback<List<SearchArticle>> {

        @Override
        public void onSuccess(List<SearchArticle> result) {
            onSearchResultsLoaded(result);
        }

        public void onSearchResultsLoaded(List<SearchArticle> searchResults) {
            // DISPLAYING is set before the guard, so it also happens when the view or activity is
            // gone and no adapter is installed.
            setLoadingState(LoadingState.DISPLAYING);
            if (getListView() != null && getActivity() != null) {
                SearchArticleAdapter adapter = new SearchArticleAdapter(getActivity(), searchResults);
                setListAdapter(adapter);
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // Logs the failure's reason and status before switching to ERRORED; the current
            // adapter is left in place.
            Logger.w(LOG_TAG, "Failed to fetch articles: " + error.getReason() + " status "
                                + error.getStatus());
            setLoadingState(LoadingState.ERRORED);
        }
    }

}
