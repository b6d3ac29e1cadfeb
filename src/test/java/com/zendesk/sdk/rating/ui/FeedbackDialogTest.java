/*
 * Drives FeedbackDialog inside a Robolectric FragmentActivity against HelpDeskStandIn, recording
 * SubmissionListener callbacks in mCalls. show attaches the dialog and types text into it.
 * showAndClick presses a button, idles until mCalls holds the expected count, and then flushes
 * fragment transactions so isAdded reflects any dismiss. The tests check the description sent,
 * dismissal after success or cancel, and that the dialog stays added when sending fails.
 */
package com.zendesk.sdk.rating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ZendeskFeedbackConnector;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskRequestService;
import com.zendesk.service.ErrorResponse;
import com.zendesk.stub.backend.HelpDeskStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    /**
     * Shared by every dialog shown within one test, so counts accumulate across them.
     */
    private final List<String> mCalls = new ArrayList<>();
    private HelpDeskStandIn mStandIn;
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        mStandIn = HelpDeskStandIn.start();
        // The SDK must be initialised before the dialog is created and shown.
        TestSdk.initWithStandIn(mStandIn, new AnonymousIdentity.Builder().build());
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private FeedbackDialog show(ZendeskRequestService.SubmissionListener listener) {
        FeedbackDialog dialog = FeedbackDialog.newInstance(ZendeskFeedbackConnector.defaultConnector(mActivity));
        dialog.setFeedbackListener(listener);
        dialog.show(mActivity.getSupportFragmentManager(), "feedback");
        // show only commits the fragment transaction; flushing it creates the view that the next
        // line looks up.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        ((TextView) dialog.getView().findViewById(R.id.feedback_dialog_text)).setText("Great app");
        return dialog;
    }

    /**
     * calls is the total expected in mCalls, including entries from dialogs shown earlier in the
     * same test.
     */
    private FeedbackDialog showAndClick(int id, int calls) throws Exception {
        FeedbackDialog dialog = show(new ZendeskRequestService.SubmissionListener() {
            public void onSubmissionStarted() {
                mCalls.add("started");
            }

            public void onSubmissionCompleted() {
                mCalls.add("completed");
            }

            public void onSubmissionCancel() {
                mCalls.add("cancel");
            }

            public void onSubmissionError(ErrorResponse errorResponse) {
                mCalls.add("error");
            }
        });
        dialog.getView().findViewById(id).performClick();
        TestSdk.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mCalls.size() == calls;
            }
        });
        mActivity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void sendsFeedbackAsRequestAndReportsIt() throws Exception {
        FeedbackDialog dialog = showAndClick(R.id.feedback_dialog_send_button, 2);
        assertEquals(Arrays.asList("started", "completed"), mCalls);
        // The sent description starts with the typed text and a blank line; whatever follows is
        // not checked.
        assertTrue(mStandIn.getRequests().get(0).get("description").getAsString().startsWith("Great app\n\n"));
        // Success dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reportsCancelAndErrorAndAllowsNoListener() throws Exception {
        // With no listener, clicking cancel must not fail, and nothing is recorded.
        show(null).getView().findViewById(R.id.feedback_dialog_cancel_button).performClick();
        assertFalse(showAndClick(R.id.feedback_dialog_cancel_button, 1).isAdded());
        // With HelpDeskStandIn stopped, sending fails: mCalls goes cancel, started, error, for
        // three entries in total, and the dialog stays added.
        mStandIn.stop();
        FeedbackDialog dialog = showAndClick(R.id.feedback_dialog_send_button, 3);
        assertEquals(Arrays.asList("cancel", "started", "error"), mCalls);
        assertTrue(dialog.isAdded());
    }
}
