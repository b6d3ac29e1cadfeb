/*
 * Shows the help-center articles of one section as a list and reports a tapped article to the
 * hosting activity. The section id travels from newInstance through the fragment arguments into
 * mSectionId in onCreate. Each onResume builds a fresh SafeZendeskCallback around ArticlesCallback
 * and then asks ZendeskHelpCenterProvider for that section's articles, and onPause cancels and
 * discards the wrapper. On success the callback installs an ArticlesAdapter whose ArticleRowView
 * rows show article names, and on failure it switches to the errored state.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.ListRowView;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

/**
 * A fragment representing a list of {@link Article}
 */
public class ArticlesListFragment extends SupportListFragment {

    private static final String LOG_TAG = ArticlesListFragment.class.getSimpleName();
    private static final String EXTRA_SECTION_ID = "sectionId";

    /**
     * Recreated in every onResume, then cancelled and set to null in every onPause, so it is
     * non-null only between those two calls; refreshResources relies on that window.
     */
    private SafeZendeskCallback<List<Article>> mArticlesCallback;
    private Long mSectionId;
    private OnArticleListFragmentListener mListener;

    /**
     * sectionId must not be null: Bundle.putLong takes a primitive long, so unboxing a null Long
     * throws NullPointerException here.
     */
    public static ArticlesListFragment newInstance(final Long sectionId) {
        ArticlesListFragment fragment = new ArticlesListFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The containsKey check keeps mSectionId null rather than letting getLong fall back to 0
        // for a missing key.
        if (getArguments() != null && getArguments().containsKey(EXTRA_SECTION_ID)) {
            mSectionId = getArguments().getLong(EXTRA_SECTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles_list, container, false);
        mProgressView = view.findViewById(R.id.articles_list_fragment_progress);
        mEmptyView = view.findViewById(android.R.id.empty);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The failed cast is rethrown as a ClassCastException naming the activity, so a host
        // without OnArticleListFragmentListener fails at attach time instead of on the first
        // click.
        try {
            mListener = (OnArticleListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleListFragmentListener");
        }
    }

    private void setupCallback() {
        mArticlesCallback = SafeZendeskCallback.from(
                new ArticlesCallback()
        );
    }

    private void teardownCallback() {
        mArticlesCallback.cancel();
        mArticlesCallback = null;
    }

    @Override
    protected void refreshResources() {
        // With no section id nothing is requested and the loading state is left unchanged.
        if (mSectionId != null) {
            setLoadingState(LoadingState.LOADING);
            ZendeskHelpCenterProvider provider = new ZendeskHelpCenterProvider();
            provider.getArticles(mSectionId, mArticlesCallback);
        } else {
            Logger.e(LOG_TAG, "refreshResources called for null section id");
        }
    }

    /*
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // setupCallback has to run before refreshResources, otherwise the provider would receive a
        // null callback.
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
            // The item comes from the ListView's own adapter; the instanceof test also rejects a
            // null item, which is logged rather than passed on.
            Object adapterItem = l.getAdapter().getItem(position);
            if (adapterItem instanceof Article) {
                mListener.onArticleSelected((Article) adapterItem);
            } else {
                Logger.e(LOG_TAG, "Adapter object was not a type of article or was null");
            }
        }
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.articles_list_fragment_error_message);
    }

    private static class ArticleRowView extends RelativeLayout implements ListRowView {

        private final Context context;
        private TextView titleView;

        public ArticleRowView(Context context) {
            super(context);
            this.context = context;
            inflateLayout();
        }

        private void inflateLayout() {
            // With a non-null root, inflate attaches the row_article views to this layout and
            // returns the root, so the title lookup searches this row.
            View inflatedView = LayoutInflater.from(context).inflate(R.layout.row_article, this);
            if (inflatedView != null) {
                this.titleView = (TextView) inflatedView.findViewById(R.id.support_article_title);
            }
        }

        public void setArticle(Article article) {
            if (article != null) {
                titleView.setText(article.getName());
            }
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void bind(Object item) {
            setArticle((Article) item);
        }
    }

    private static class ArticlesAdapter extends ArrayAdapter<Article> {

        public ArticlesAdapter(Context context, List<Article> articles) {
            super(context, R.layout.row_section, articles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleRowView rowView;
            // A recycled view is reused only when it is already an ArticleRowView; anything else,
            // including null, gets a freshly built row.
            if (convertView instanceof ArticleRowView) {
                rowView = (ArticleRowView) convertView;
            }
            else {
                rowView = new ArticleRowView(this.getContext());
            }
            rowView.setArticle(this.getItem(position));
            return rowView.getView();
        }
    }

    class ArticlesCallback extends ZendeskCallback<List<Article>> {

        @Override
        public void onSuccess(List<Article> result) {
            onArticlesLoaded(result);
        }

        public void onArticlesLoaded(List<Article> articles) {
            // The state switches to DISPLAYING even when the view or activity is gone; only the
            // adapter step is skipped then.
            setLoadingState(LoadingState.DISPLAYING);
            if (getListView() != null && getActivity() != null) {
                ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), articles);
                setListAdapter(adapter);
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // Logs the error's reason and status, then moves to ERRORED without touching the
            // current list adapter.
            Logger.w(LOG_TAG, "Failed to fetch articles: " + error.getReason() + " status " + error.getStatus());
            setLoadingState(LoadingState.ERRORED);
        }
    }
}
