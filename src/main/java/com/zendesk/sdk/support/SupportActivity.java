package com.zendesk.sdk.support;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;

/**
 * The Help Center: categories, then a category's sections, then a section's articles, or the
 * articles carrying the labels given in {@link #EXTRA_LABEL_NAMES}. The search field shows the
 * search results; emptying it returns to the lists. A picked article opens
 * {@link ViewArticleActivity}.
 */
public class SupportActivity extends NetworkAwareActionbarActivity implements
        CategoriesListFragment.OnCategoryListFragmentListener,
        SectionsListFragment.OnSectionListFragmentListener,
        OnArticleListFragmentListener,
        KeyboardSearchListener.Searchable {

    /**
     * String[] of label names: list and search only the articles carrying them.
     */
    public static final String EXTRA_LABEL_NAMES = "label_names";

    private static final String LOG_TAG = SupportActivity.class.getSimpleName();
    private static final String SEARCH_BACK_STACK_NAME = "search";

    private String[] mLabelNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        mLabelNames = getIntent().getStringArrayExtra(EXTRA_LABEL_NAMES);
        new KeyboardSearchListener((TextView) findViewById(R.id.support_search), this);

        // On recreation the fragment manager restores the lists itself.
        if (savedInstanceState == null) {
            Fragment list = mLabelNames == null
                    ? CategoriesListFragment.newInstance()
                    : LabeledArticlesListFragment.newInstance(mLabelNames);
            getSupportFragmentManager().beginTransaction().add(R.id.support_fragment, list).commit();
        }
    }

    @Override
    public void onCategorySelected(Long categoryId) {
        showFragment(SectionsListFragment.newInstance(categoryId), null);
    }

    @Override
    public void onSectionSelected(Long sectionId) {
        showFragment(ArticlesListFragment.newInstance(sectionId), null);
    }

    @Override
    public void onArticleSelected(Article article) {
        Intent intent = new Intent(this, ViewArticleActivity.class);
        intent.putExtra(ViewArticleActivity.EXTRA_ARTICLE, article);
        startActivity(intent);
    }

    @Override
    public void onSearchRequested(String searchString) {
        Logger.d(LOG_TAG, "Searching for: " + searchString);
        // A new search replaces the results of the previous one rather than stacking on them.
        onSearchCleared();
        showFragment(ArticlesSearchResultsFragment.newInstance(searchString, mLabelNames), SEARCH_BACK_STACK_NAME);
    }

    @Override
    public void onSearchCleared() {
        getSupportFragmentManager().popBackStack(SEARCH_BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showFragment(Fragment fragment, String backStackName) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.support_fragment, fragment)
                .addToBackStack(backStackName)
                .commit();
    }
}
