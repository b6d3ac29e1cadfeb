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
        if (labels.length > 0) {
            intent.putExtra(SupportActivity.EXTRA_LABEL_NAMES, labels);
        }
        return Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
    }

    /** Waits until a loaded list of the given type is shown. */
    private static ListView list(SupportActivity a, Class<?> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TestSdk.idleUntil(() -> type.isInstance(shown(a)) && ((ListFragment) shown(a)).getListAdapter() != null);
        return ((ListFragment) shown(a)).getListView();
    }

    private static Fragment shown(SupportActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.support_fragment);
    }

    private static EditText search(SupportActivity a, String query) {
        EditText field = (EditText) a.findViewById(R.id.support_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return field;
    }

    private static Intent opened(SupportActivity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewArticleActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ViewArticleActivity view(Intent intent) {
        return Robolectric.buildActivity(ViewArticleActivity.class, intent).setup().get();
    }

    private static String title(ViewArticleActivity v) {
        return ((TextView) v.findViewById(R.id.view_article_title)).getText().toString();
    }

    @Test
    public void browsesDownToAnArticleAndBackGoesUp() throws Exception {
        SupportActivity a = open();
        list(a, CategoriesListFragment.class).performItemClick(null, 0, 0);
        list(a, SectionsListFragment.class).performItemClick(null, 0, 0);
        list(a, ArticlesListFragment.class).performItemClick(null, 1, 1);
        ViewArticleActivity v = view(opened(a));
        assertEquals("Update the app", title(v));
        WebView body = (WebView) v.findViewById(R.id.view_article_body);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("through the store"));

        a.onBackPressed();
        assertEquals(2, list(a, SectionsListFragment.class).getCount());
    }

    @Test
    public void articleGivenByIdIsLoaded() throws Exception {
        Intent intent = new Intent(TestSdk.context(), ViewArticleActivity.class)
                .putExtra(ViewArticleActivity.EXTRA_SIMPLE_ARTICLE, new SimpleArticle(121L, "Password"));
        ViewArticleActivity v = view(intent);
        TestSdk.idleUntil(() -> title(v).equals("Reset your password"));
    }

    @Test
    public void searchOpensAResultAndEmptyingTheFieldReturnsToTheLists() throws Exception {
        SupportActivity a = open();
        list(a, CategoriesListFragment.class);
        EditText field = search(a, "password");
        ListView results = list(a, ArticlesSearchResultsFragment.class);
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(121L, (long) ((Article) opened(a).getSerializableExtra("article")).getId());

        field.setText("");
        assertEquals(2, list(a, CategoriesListFragment.class).getCount());
    }

    @Test
    public void labelsListAndSearchOnlyLabelledArticles() throws Exception {
        SupportActivity a = open("account");
        assertEquals(2, list(a, LabeledArticlesListFragment.class).getCount());
        search(a, "the");
        assertEquals(2, list(a, ArticlesSearchResultsFragment.class).getCount());
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyView() throws Exception {
        SupportActivity a = open();
        EditText field = (EditText) a.findViewById(R.id.support_search);
        field.setText("xyzzy");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, list(a, ArticlesSearchResultsFragment.class).getCount());
        assertEquals(View.VISIBLE, shown(a).getView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void viewAfterASearchIsSentOnceWithThatSearch() throws Exception {
        SupportActivity a = open();
        search(a, "password");
        list(a, ArticlesSearchResultsFragment.class).performItemClick(null, 0, 0);
        Intent article = opened(a);
        view(article);
        TestSdk.idleUntil(() -> mStandIn.getArticleViews().size() == 1);
        JsonObject sent = mStandIn.getArticleViews().get(0);
        assertEquals(121L, sent.get("article_id").getAsLong());
        assertEquals("{\"query\":\"password\",\"results_count\":1,\"origin\":\"mobile_sdk\"}",
                sent.get("last_search").toString());

        view(article);
        search(a, "app");
        list(a, ArticlesSearchResultsFragment.class);
        assertEquals(1, mStandIn.getArticleViews().size());
    }

    @Test
    public void loadingErrorShowsTheMessageAndRetryLoads() throws Exception {
        int port = Integer.parseInt(mStandIn.getUrl().replaceAll(".*:", ""));
        mStandIn.stop();
        SupportActivity a = open();
        TestSdk.idleUntil(() -> a.findViewById(R.id.retry_view_message) != null);
        assertEquals("The categories could not be loaded.",
                ((TextView) a.findViewById(R.id.retry_view_message)).getText().toString());

        mStandIn = HelpDeskStandIn.start(port);
        a.findViewById(R.id.retry_view_button).performClick();
        assertEquals(2, list(a, CategoriesListFragment.class).getCount());
    }
}
