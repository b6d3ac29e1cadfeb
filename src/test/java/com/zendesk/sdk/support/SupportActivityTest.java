/*
 * Drives the support screen under Robolectric against a local help desk server that each test
 * starts fresh. The tests cover browsing from categories to an article, loading an article by id,
 * search, label filtering, the empty view, article-view reporting and retry after a load error.
 * setUp resets the test SDK, then starts the server and points the SDK at it with an anonymous
 * identity; tearDown stops that server. The helpers chain together: open builds the activity, list
 * waits until the wanted list fragment shows data, and opened and view turn the started article
 * intent into a second activity.
 */
package com.zendesk.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.stub.backend.HelpDeskStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * Replaced in loadingErrorShowsTheMessageAndRetryLoads by a server on the same port, so
     * tearDown always stops whichever server is current.
     */
    private HelpDeskStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        mStandIn = HelpDeskStandIn.start();
        TestSdk.initWithStandIn(mStandIn, new AnonymousIdentity.Builder().build());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private static SupportActivity open(String... labels) {
        Intent intent = new Intent(TestSdk.context(), SupportActivity.class);
        // With no labels the extra is left out rather than set to an empty array; with a label the
        // activity is expected to open on the labeled list instead of categories.
        if (labels.length > 0) {
            intent.putExtra(SupportActivity.EXTRA_LABEL_NAMES, labels);
        }
        // setup() drives the activity through create, start and resume, so its views and first
        // fragment exist when this returns.
        return Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
    }

    /** Waits until a loaded list of the given type is shown. */
    private static ListView list(SupportActivity activity, Class<?> type) throws Exception {
        // The main looper runs first so that posted fragment transactions land before the
        // condition is polled.
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment of the right type can be shown before its data arrives, so a non-null adapter
        // is required too; the cast is reached only after isInstance passes.
        TestSdk.idleUntil(() -> type.isInstance(shown(activity)) && ((ListFragment) shown(activity)).getListAdapter() != null);
        return ((ListFragment) shown(activity)).getListView();
    }

    private static Fragment shown(SupportActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.support_fragment);
    }

    private static EditText search(SupportActivity activity, String query) {
        EditText field = (EditText) activity.findViewById(R.id.support_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return field;
    }

    private static Intent opened(SupportActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails unless the next started activity is ViewArticleActivity; getNextStartedActivity
        // also takes that intent off the queue, so each call sees a later start.
        assertEquals(ViewArticleActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ViewArticleActivity view(Intent intent) {
        return Robolectric.buildActivity(ViewArticleActivity.class, intent).setup().get();
    }

    private static String title(ViewArticleActivity articleActivity) {
        return ((TextView) articleActivity.findViewById(R.id.view_article_title)).getText().toString();
    }

    @Test
    public void browsesDownToAnArticleAndBackGoesUp() throws Exception {
        SupportActivity activity = open();
        // Position 0 picks the first category and then its first section; the articles list is
        // clicked at position 1, the second article.
        list(activity, CategoriesListFragment.class).performItemClick(null, 0, 0);
        list(activity, SectionsListFragment.class).performItemClick(null, 0, 0);
        list(activity, ArticlesListFragment.class).performItemClick(null, 1, 1);
        ViewArticleActivity articleActivity = view(opened(activity));
        assertEquals("Update the app", title(articleActivity));
        WebView body = (WebView) articleActivity.findViewById(R.id.view_article_body);
        // Robolectric's WebView doesn't render, so the body is checked through the data last
        // passed to loadDataWithBaseURL.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("through the store"));

        // Back is expected to pop from the articles list to the sections of the chosen category,
        // which holds 2 sections.
        activity.onBackPressed();
        assertEquals(2, list(activity, SectionsListFragment.class).getCount());
    }

    @Test
    public void articleGivenByIdIsLoaded() throws Exception {
        Intent intent = new Intent(TestSdk.context(), ViewArticleActivity.class)
                .putExtra(ViewArticleActivity.EXTRA_SIMPLE_ARTICLE, new SimpleArticle(121L, "Password"));
        ViewArticleActivity articleActivity = view(intent);
        // The SimpleArticle carries a different title from the stored article, so this holds only
        // after article 121 has been fetched.
        TestSdk.idleUntil(() -> title(articleActivity).equals("Reset your password"));
    }

    @Test
    public void searchOpensAResultAndEmptyingTheFieldReturnsToTheLists() throws Exception {
        SupportActivity activity = open();
        list(activity, CategoriesListFragment.class);
        EditText field = search(activity, "password");
        ListView results = list(activity, ArticlesSearchResultsFragment.class);
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        // The result is passed on as a serialized Article under the key "article"; 121 is the only
        // article matching "password".
        assertEquals(121L, (long) ((Article) opened(activity).getSerializableExtra("article")).getId());

        // Clearing the text, with no search action, is expected to bring the categories list back.
        field.setText("");
        assertEquals(2, list(activity, CategoriesListFragment.class).getCount());
    }

    @Test
    public void labelsListAndSearchOnlyLabelledArticles() throws Exception {
        SupportActivity activity = open("account");
        assertEquals(2, list(activity, LabeledArticlesListFragment.class).getCount());
        // The search is expected to stay within the "account" label, so even a common word like
        // "the" gives only those 2 articles.
        search(activity, "the");
        assertEquals(2, list(activity, ArticlesSearchResultsFragment.class).getCount());
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyView() throws Exception {
        SupportActivity activity = open();
        EditText field = (EditText) activity.findViewById(R.id.support_search);
        field.setText("xyzzy");
        // Here the search is triggered by an Enter key press instead of the IME search action used
        // by search().
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, list(activity, ArticlesSearchResultsFragment.class).getCount());
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void viewAfterASearchIsSentOnceWithThatSearch() throws Exception {
        SupportActivity activity = open();
        search(activity, "password");
        list(activity, ArticlesSearchResultsFragment.class).performItemClick(null, 0, 0);
        Intent article = opened(activity);
        view(article);
        // The view is sent in the background, so the test waits until the server has recorded it.
        TestSdk.idleUntil(() -> mStandIn.getArticleViews().size() == 1);
        JsonObject sent = mStandIn.getArticleViews().get(0);
        assertEquals(121L, sent.get("article_id").getAsLong());
        // Compared as serialized JSON, so the key order of query, results_count and origin matters
        // too.
        assertEquals("{\"query\":\"password\",\"results_count\":1,\"origin\":\"mobile_sdk\"}",
                sent.get("last_search").toString());

        // Opening the same article again and then running a new search must leave the recorded
        // count at 1.
        view(article);
        search(activity, "app");
        list(activity, ArticlesSearchResultsFragment.class);
        assertEquals(1, mStandIn.getArticleViews().size());
    }

    @Test
    public void loadingErrorShowsTheMessageAndRetryLoads() throws Exception {
        int port = Integer.parseInt(mStandIn.getUrl().replaceAll(".*:", ""));
        mStandIn.stop();
        SupportActivity activity = open();
        TestSdk.idleUntil(() -> activity.findViewById(R.id.retry_view_message) != null);
        assertEquals("The categories could not be loaded.",
                ((TextView) activity.findViewById(R.id.retry_view_message)).getText().toString());

        // The new server replaces the field so that tearDown stops it; the SDK still points at the
        // same URL.
        mStandIn = HelpDeskStandIn.start(port);
        activity.findViewById(R.id.retry_view_button).performClick();
        assertEquals(2, list(activity, CategoriesListFragment.class).getCount());
    }
}
