/*
 * Example host: an app's setup of the library against the backend stand-in, run under Robolectric.
 * It opens the contact screen, sends a message, then opens the request list and the help center and
 * prints what they show. Run it with: mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zendesk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;
import com.zendesk.stub.backend.HelpDeskStandIn;
import com.zendesk.stub.backend.StandInSdkOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        HelpDeskStandIn standIn = HelpDeskStandIn.start();
        ZendeskConfig.INSTANCE.setSdkOptions(new StandInSdkOptions());
        ZendeskConfig.INSTANCE.init(RuntimeEnvironment.getApplication(), standIn.getUrl(), "anonymous-app", "example-client");
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withNameIdentifier("Ada").build());

        Activity contact = Robolectric.buildActivity(ContactZendeskActivity.class).setup().get();
        EditText email = (EditText) contact.findViewById(R.id.contact_fragment_email);
        EditText message = (EditText) contact.findViewById(R.id.contact_fragment_description);
        System.out.println("Contact screen: email field '" + email.getHint() + "', message field '" + message.getHint() + "'");
        email.setText("ada@example.com");
        message.setText("The printer jams on page two.");
        contact.findViewById(R.id.contact_fragment_send).performClick();
        // The send completes asynchronously, so each pass runs the main looper's queued work and
        // waits briefly, until the contact screen finishes itself after the message is sent.
        while (!contact.isFinishing()) {
            idle();
        }
        System.out.println("Contact screen: message sent, screen closed");

        print("Request list", Robolectric.buildActivity(RequestActivity.class).setup().get());
        print("Help center", Robolectric.buildActivity(SupportActivity.class, new Intent()).setup().get());
        standIn.stop();
    }

    /**
     * Waits until the screen's list receives an adapter, since content arrives asynchronously.
     * Each row is then rendered and flattened to a line of text, one printed line per row.
     */
    private static void print(String screen, Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        while (list.getAdapter() == null) {
            idle();
        }
        ListAdapter adapter = list.getAdapter();
        // Passing null as the recycled view makes the adapter build a fresh row for every
        // position.
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println(screen + ": " + describe(adapter.getView(i, null, list)));
        }
    }

    /**
     * Flattens a row's visible text recursively. A TextView gives its own text, and any other view
     * is treated as a ViewGroup whose children are described in order and joined with " | ". For
     * example, a layout holding TextViews "Printer" and "Open" gives "Printer | Open", and nested
     * groups flatten the same way.
     */
    private static String describe(android.view.View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            text.append(i > 0 ? " | " : "").append(describe(((android.view.ViewGroup) row).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Under Robolectric the main looper only runs queued work when told to. This drains it once,
     * then sleeps 10 ms so background threads can post their results before the next pass.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
