/*
 * Fills in and submits the contact screen against a HelpDeskStandIn and inspects what reaches it.
 * setUp starts HelpDeskStandIn, initialises the SDK with an anonymous identity and opens the
 * activity; tearDown stops HelpDeskStandIn. send types a description and an email, then taps send.
 * One test checks the JSON body built from the contact configuration, custom fields and ticket
 * form. The other checks the validation toasts and what happens when the request cannot be
 * delivered.
 */
package com.zendesk.sdk.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.stub.backend.HelpDeskStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactZendeskActivityTest {

    private HelpDeskStandIn mStandIn;
    private ContactZendeskActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        mStandIn = HelpDeskStandIn.start();
        TestSdk.initWithStandIn(mStandIn, new AnonymousIdentity.Builder().build());
        mActivity = Robolectric.buildActivity(ContactZendeskActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private TextView view(int id) {
        return (TextView) mActivity.findViewById(id);
    }

    private void send(String message, String email) {
        view(R.id.contact_fragment_description).setText(message);
        view(R.id.contact_fragment_email).setText(email);
        view(R.id.contact_fragment_send).performClick();
    }

    @Test
    public void sendsRequestWithConfigurationAndCloses() throws Exception {
        // The tags, additional info and subject all come from this configuration and appear in the
        // recorded request below.
        ZendeskConfig.INSTANCE.setContactConfiguration(new ZendeskFeedbackConfiguration() {
            public List<String> getTags() {
                return Collections.singletonList("app");
            }

            public String getAdditionalInfo() {
                return "Plan: gold";
            }

            public String getRequestSubject() {
                return "App feedback";
            }
        });
        ZendeskConfig.INSTANCE.setCustomFields(Collections.singletonList(new CustomField(7L, "seven")));
        ZendeskConfig.INSTANCE.setTicketFormId(9L);
        send("It crashes", "a@b.co");
        // The activity finishes after a successful send, so waiting for that ensures the request
        // is recorded before it is read.
        TestSdk.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mActivity.isFinishing();
            }
        });
        JsonObject request = mStandIn.getRequests().get(0);
        assertEquals("App feedback", request.get("subject").getAsString());
        assertEquals("[\"app\"]", request.get("tags").toString());
        assertEquals("a@b.co", request.get("email").getAsString());
        // The description is the message, a blank line, the additional info, another blank line,
        // then the device text beginning "Android version: ", for example "It crashes\n\nPlan:
        // gold\n\nAndroid version: ...".
        assertTrue(request.get("description").getAsString().startsWith("It crashes\n\nPlan: gold\n\nAndroid version: "));
        // Custom fields are sent as objects of id and value, and the ticket form id as a number.
        assertEquals("[{\"id\":7,\"value\":\"seven\"}]", request.get("custom_fields").toString());
        assertEquals(9, request.get("ticket_form_id").getAsLong());
        assertTrue(request.getAsJsonObject("metadata").has("device_model"));
    }

    @Test
    public void refusesBadInputAndKeepsTextOnFailure() throws Exception {
        send("", "a@b.co");
        assertEquals(mActivity.getString(R.string.contact_fragment_description_validation_error), ShadowToast.getTextOfLatestToast());
        send("Hello", "a@b");
        assertEquals(mActivity.getString(R.string.contact_fragment_email_validation_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal sends anything, so the send button stays enabled.
        assertTrue("nothing sent", view(R.id.contact_fragment_send).isEnabled());

        // With HelpDeskStandIn stopped, the next send cannot be delivered.
        mStandIn.stop();
        send("Hello", "a@b.co");
        // The button is enabled again once the send has failed, so waiting for it marks the end of
        // the attempt.
        TestSdk.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.contact_fragment_send).isEnabled();
            }
        });
        assertEquals(mActivity.getString(R.string.contact_fragment_request_failed), ShadowToast.getTextOfLatestToast());
        // After the failure, the typed text stays, the screen stays open and nothing is recorded.
        assertEquals("Hello", view(R.id.contact_fragment_description).getText().toString());
        assertFalse(mActivity.isFinishing());
        assertTrue(mStandIn.getRequests().isEmpty());
    }
}
