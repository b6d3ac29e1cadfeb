/*
 * Drives ZendeskDeepLinking links through ZendeskDeepLinkingBroadcastReceiver and checks which
 * activities get started. Each test starts a HelpDeskStandIn, initialises the SDK against it with
 * an anonymous identity, and stops it afterwards. receive hands a link to the receiver directly
 * and collects, in start order, the activities the receiver started, taken from the Robolectric
 * application shadow. The tests cover request and article links, broken links that fall back to
 * ContactZendeskActivity, refusal of implicit intents, and refreshComments reaching an open
 * conversation.
 */
package com.zendesk.sdk.deeplinking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.requests.ViewRequestActivity;
import com.zendesk.sdk.support.ViewArticleActivity;
import com.zendesk.stub.backend.HelpDeskStandIn;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkingTest {

    private static final ZendeskDeepLinking LINKS = ZendeskDeepLinking.INSTANCE;
    private final Context context = TestSdk.context();
    /**
     * Started in place of the target whenever a link cannot be honoured.
     */
    private final Intent fallback = new Intent(context, ContactZendeskActivity.class);

    private HelpDeskStandIn standIn;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        standIn = HelpDeskStandIn.start();
        TestSdk.initWithStandIn(standIn, new AnonymousIdentity.Builder().build());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * The receiver is called directly rather than through a broadcast, so its work, and any
     * exception it throws, happen within this call.
     */
    private List<Intent> receive(Intent link) {
        new ZendeskDeepLinkingBroadcastReceiver().onReceive(context, link);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        // Drains the queue until it is null, so each call sees only the activities this link
        // started. A link that starts two activities yields them oldest first, as
        // [RequestActivity, ViewRequestActivity].
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            started.add(0, i); // the shadow hands out the latest first
        }
        return started;
    }

    private String name(Intent i) {
        return i.getComponent().getClassName();
    }

    private Intent requestLink() {
        // Request "42", with RequestActivity as the only follow-up activity and the contact screen
        // as fallback.
        return LINKS.getRequestIntent(context, "42", null,
                new ArrayList<>(Collections.singletonList(new Intent(context, RequestActivity.class))), fallback);
    }

    @Test
    public void requestLinkOpensConversationOnFollowUps() {
        List<Intent> started = receive(requestLink());
        assertEquals(2, started.size());
        assertEquals(RequestActivity.class.getName(), name(started.get(0)));
        // The follow-up activity comes first and carries FLAG_ACTIVITY_CLEAR_TASK, so the
        // conversation starts after a fresh request list.
        assertTrue((started.get(0).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(ViewRequestActivity.class.getName(), name(started.get(1)));
        assertEquals("42", started.get(1).getStringExtra(ViewRequestActivity.EXTRA_REQUEST_ID));
    }

    @Test
    public void articleLinkOpensArticle() {
        // A full Article with locale "de" travels in the "article" extra together with "locale",
        // the keys ViewArticleActivity reads.
        Intent shown = receive(LINKS.getArticleIntent(context, new Article(), "de", null, fallback)).get(0);
        assertEquals(ViewArticleActivity.class.getName(), name(shown));
        assertTrue(shown.getSerializableExtra("article") instanceof Article);
        assertEquals("de", shown.getStringExtra("locale"));

        // A SimpleArticle with no locale sets only "article_simple"; neither "locale" nor
        // "article" is present, so ViewArticleActivity loads it with a null locale.
        shown = receive(LINKS.getArticleIntent(context, new SimpleArticle(7L, "t"), null, null, fallback)).get(0);
        assertEquals(ViewArticleActivity.class.getName(), name(shown));
        assertEquals(7L, (long) ((SimpleArticle) shown.getSerializableExtra("article_simple")).getId());
        assertFalse(shown.hasExtra("locale"));
        assertFalse(shown.hasExtra("article"));
    }

    @Test
    public void articleLinkLoadsSimpleArticleInItsLocale() throws Exception {
        Intent shown = receive(LINKS.getArticleIntent(context, new SimpleArticle(212L, "t"), "de", null, fallback)).get(0);
        // When the activity runs from the link's intent, onCreate first shows the SimpleArticle
        // title "t", then loads article 212 in "de" from HelpDeskStandIn. The wait ends once the
        // loaded name replaces "t".
        TextView title = Robolectric.buildActivity(ViewArticleActivity.class, shown).setup().get()
                .findViewById(R.id.view_article_title);
        TestSdk.idleUntil(() -> title.getText().toString().equals("Rechnung herunterladen"));
    }

    @Test
    public void brokenLinksOpenFallback() {
        // Three links that must fall back: an auth bundle without its client id, a link with its
        // extra bundle removed, and a link built under the anonymous identity.
        Intent badAuth = requestLink();
        badAuth.getBundleExtra("extra_auth_bundle").remove("extra_client_id");
        Intent noConfig = requestLink();
        noConfig.removeExtra("extra_extra_bundle");
        Intent otherUser = requestLink();
        // Changed after all three links are built, so each one is received under an identity other
        // than the one it was built for.
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("user"));
        for (Intent link : new Intent[]{badAuth, noConfig, otherUser}) {
            List<Intent> started = receive(link);
            // Only the fallback starts, with no follow-up activities.
            assertEquals(1, started.size());
            assertEquals(ContactZendeskActivity.class.getName(), name(started.get(0)));
        }
    }

    @Test
    public void implicitIntentsRefused() {
        final Intent implicit = new Intent("some.ACTION");
        final ArrayList<Intent> implicitList = new ArrayList<>(Collections.singletonList(implicit));
        // Implicit intents are refused while a link is being built, both as the fallback and
        // inside the follow-up list.
        assertThrows(IllegalArgumentException.class, () -> LINKS.getRequestIntent(context, "1", null, null, implicit));
        assertThrows(IllegalArgumentException.class, () -> LINKS.getRequestIntent(context, "1", null, implicitList, null));
        Intent link = requestLink();
        // The receiver checks as well: an implicit follow-up slipped into a built link throws when
        // the link is received.
        link.putParcelableArrayListExtra("extra_follow_up_activities", implicitList);
        assertThrows(IllegalArgumentException.class, () -> receive(link));
        Intent broken = requestLink();
        broken.putExtra("extra_fallback_activity", implicit);
        // Removing the auth bundle sends the receiver down the fallback path, where it meets the
        // implicit fallback and throws.
        broken.removeExtra("extra_auth_bundle");
        assertThrows(IllegalArgumentException.class, () -> receive(broken));
    }

    @Test
    public void refreshCommentsReloadsOpenConversation() throws Exception {
        CreateRequest create = new CreateRequest();
        create.setDescription("help");
        TestSdk.Result<Request> created = new TestSdk.Result<>();
        new ZendeskRequestProvider().createRequest(create, created);
        String id = created.get().getId();
        ActivityController<ViewRequestActivity> screen = Robolectric.buildActivity(ViewRequestActivity.class,
                new Intent(context, ViewRequestActivity.class).putExtra(ViewRequestActivity.EXTRA_REQUEST_ID, id)).setup();
        ListView list = screen.get().findViewById(android.R.id.list);
        // Before any reply, the conversation holds a single entry.
        TestSdk.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        standIn.addAgentComment(id, "answer");
        // refreshComments returns false for an id other than that of the open conversation. For
        // the open one it returns true, and the screen reloads and shows the new agent comment as
        // the second item.
        assertFalse(LINKS.refreshComments("other"));
        assertTrue(LINKS.refreshComments(id));
        TestSdk.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("answer", list.getAdapter().getItem(1));

        // Once paused, the screen no longer answers refreshComments, even for its own id.
        screen.pause();
        assertFalse(LINKS.refreshComments(id));
    }
}
