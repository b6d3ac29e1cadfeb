/*
 * Runs the request screens against HelpDeskStandIn. A request created through
 * ZendeskRequestProvider appears in RequestActivity's list, and clicking it starts
 * ViewRequestActivity with its id and subject. Sending a comment there adds it to the conversation
 * list. The second test stores a token that is refused, so the list load fails and shows the retry
 * view; it then sets a fresh identity and retries. Lists load asynchronously, so each check idles
 * the main looper until the adapter reaches the expected count.
 */
package com.zendesk.sdk.requests;

import static com.zendesk.sdk.network.impl.TestSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.stub.backend.HelpDeskStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestScreensTest {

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

    @Test
    public void requestListOpensTheConversationWhichSendsAComment() throws Exception {
        CreateRequest create = new CreateRequest();
        create.setSubject("Printer");
        create.setDescription("It jams");
        TestSdk.Result<Request> created = new TestSdk.Result<>();
        new ZendeskRequestProvider().createRequest(create, created);
        String id = created.get().getId();

        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        final ListView requests = (ListView) activity.findViewById(android.R.id.list);
        // The adapter is set only once loading finishes, so the wait checks for null before
        // counting.
        idleUntil(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        requests.performItemClick(null, 0, 0);
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, opened.getStringExtra(ViewRequestActivity.EXTRA_REQUEST_ID));
        assertEquals("Printer", opened.getStringExtra(ViewRequestActivity.EXTRA_SUBJECT));

        // The conversation activity is built from that same intent, so it receives the id and
        // subject.
        ViewRequestActivity conversation = Robolectric.buildActivity(ViewRequestActivity.class, opened).setup().get();
        final ListView comments = (ListView) conversation.findViewById(android.R.id.list);
        // One comment exists before the new one is sent.
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        ((EditText) conversation.findViewById(R.id.view_request_comment_edittext)).setText("Still jams");
        conversation.findViewById(R.id.view_request_comment_send).performClick();
        // Sending appends to the same adapter, whose second item compares equal to the comment
        // text.
        idleUntil(() -> comments.getAdapter().getCount() == 2);
        assertEquals("Still jams", comments.getAdapter().getItem(1));
    }

    @Test
    public void failedRequestListShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // The bad token is stored before the activity starts, so the first list load uses it and
        // is expected to fail.
        SdkStorage.INSTANCE.identity().storeAccessToken(ZendeskGsonProvider.INSTANCE.getZendeskGson()
                .fromJson("{\"access_token\":\"expired\"}", AccessToken.class));
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.retry_view_message) != null);
        assertEquals(activity.getString(R.string.request_list_fragment_error_message),
                ((TextView) activity.findViewById(R.id.retry_view_message)).getText().toString());

        // As unauthorizedAnswerClearsUserData shows, a 401 clears identity and token, so a new
        // identity is set before retrying.
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        activity.findViewById(R.id.retry_view_button).performClick();
        final ListView requests = (ListView) activity.findViewById(android.R.id.list);
        idleUntil(() -> requests.getAdapter() != null);
        // Once the list loads, the retry view is no longer shown.
        assertFalse(activity.findViewById(R.id.retry_view_button).isShown());
    }
}
