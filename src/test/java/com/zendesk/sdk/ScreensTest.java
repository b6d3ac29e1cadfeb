/*
 * Opens several SDK screens under Robolectric and checks how each reacts to the configured
 * identity and intent extras. Before every test, setUp resets TestSdk and initialises
 * ZendeskConfig with StandInSdkOptions, so an identity set in one test does not carry over. open
 * takes an activity through its whole start-up, after which isFinishing shows whether the screen
 * refused to appear.
 */
package com.zendesk.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.requests.RequestListFragment;
import com.zendesk.sdk.requests.ViewRequestActivity;
import com.zendesk.sdk.support.ViewArticleActivity;
import com.zendesk.stub.backend.StandInSdkOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestSdk.reset();
        ZendeskConfig.INSTANCE.setSdkOptions(new StandInSdkOptions());
        ZendeskConfig.INSTANCE.init(TestSdk.context(), "http://127.0.0.1:9", "app", "client");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so a finish() called in onCreate is already
        // visible when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void requestList() {
        // With no identity set, RequestActivity finishes during start-up. With a JwtIdentity it
        // stays open and hosts RequestListFragment under FRAGMENT_TAG.
        assertTrue(open(RequestActivity.class, null).isFinishing());

        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("jwt"));
        RequestActivity activity = open(RequestActivity.class, null);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(RequestActivity.FRAGMENT_TAG) instanceof RequestListFragment);
    }

    @Test
    public void viewRequest() {
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("jwt"));
        // Even with an identity set, ViewRequestActivity finishes when the intent has no extras.
        assertTrue(open(ViewRequestActivity.class, null).isFinishing());

        Intent intent = new Intent(TestSdk.context(), ViewRequestActivity.class)
                .putExtra(ViewRequestActivity.EXTRA_REQUEST_ID, "1")
                .putExtra(ViewRequestActivity.EXTRA_SUBJECT, "Printer");
        // Given a request id and a subject, the screen stays open, adds its fragment under the tag
        // "ViewRequestActivity", shows the comment field and uses the subject as its title.
        ViewRequestActivity activity = open(ViewRequestActivity.class, intent);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ViewRequestActivity").isAdded());
        assertNotNull(activity.findViewById(R.id.view_request_comment_edittext));
        assertEquals("Printer", activity.getTitle().toString());
    }

    @Test
    public void viewArticle() {
        Article article = ZendeskGsonProvider.INSTANCE.getZendeskGson().fromJson(
                "{\"id\":7,\"title\":\"Reset a password\",\"body\":\"<p>Tap reset.</p>\"}", Article.class);
        Intent intent = new Intent(TestSdk.context(), ViewArticleActivity.class)
                .putExtra(ViewArticleActivity.EXTRA_ARTICLE, article);
        // A full Article extra goes straight to showArticle, so the title is in place right after
        // setup, with no network call.
        ViewArticleActivity activity = open(ViewArticleActivity.class, intent);
        assertEquals("Reset a password",
                ((TextView) activity.findViewById(R.id.view_article_title)).getText().toString());
    }

    /**
     * Sets the identity, opens the contact screen, checks that the description and send views
     * exist, and returns the visibility of the email field.
     */
    private static int emailVisibility(Identity identity) {
        ZendeskConfig.INSTANCE.setIdentity(identity);
        ContactZendeskActivity activity = open(ContactZendeskActivity.class, null);
        assertNotNull(activity.findViewById(R.id.contact_fragment_description));
        assertNotNull(activity.findViewById(R.id.contact_fragment_send));
        return activity.findViewById(R.id.contact_fragment_email).getVisibility();
    }

    @Test
    public void contactScreen() {
        // The email field shows only for an anonymous identity without an email. One with an
        // email, or a JwtIdentity, hides it.
        assertEquals(View.VISIBLE, emailVisibility(new AnonymousIdentity.Builder().build()));
        assertEquals(View.GONE, emailVisibility(new AnonymousIdentity.Builder().withEmailIdentifier("a@b.c").build()));
        assertEquals(View.GONE, emailVisibility(new JwtIdentity("jwt")));
    }
}
