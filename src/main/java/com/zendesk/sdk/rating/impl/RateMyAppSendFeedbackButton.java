/*
 * Adds a button that swaps the open rating dialog for a feedback dialog. On click it removes the
 * fragment tagged "rma_dialog", pops the back stack, removes any earlier feedback dialog, and
 * shows a new one that sends through the given connector and reports to the listener given to
 * setFeedbackListener. shouldDismissDialog returns false because the click handler removes the
 * rating dialog itself. The activity, connector and listener are transient, so they are left out
 * when the button is serialized.
 */
package com.zendesk.sdk.rating.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.FeedbackConnector;
import com.zendesk.sdk.feedback.ZendeskFeedbackConnector;
import com.zendesk.sdk.network.impl.ZendeskRequestService;
import com.zendesk.sdk.rating.ui.FeedbackDialog;

/**
 * {@link com.zendesk.sdk.rating.RateMyAppButton} implementation for the "Send feedback" button.
 *
 * This button will switch the display of the currently open 'Rate My App' dialog with
 * a suitable implementation of the {@link com.zendesk.sdk.rating.ui.FeedbackDialog}
 */
public class RateMyAppSendFeedbackButton extends BaseRateMyAppButton{

    public static final String FEEDBACK_DIALOG_TAG = "feedback";

    private final String mLabel;
    private final transient FeedbackConnector mConnector;
    private final transient FragmentActivity mFragmentActivity;
    private transient ZendeskRequestService.SubmissionListener mFeedbackListener;

    /**
     * Sends the feedback through the SDK's own {@link ZendeskFeedbackConnector}.
     */
    public RateMyAppSendFeedbackButton(FragmentActivity activity) {

        // Uses the default feedback connector built from the activity.
        this(activity, ZendeskFeedbackConnector.defaultConnector(activity));

    }

    public RateMyAppSendFeedbackButton(FragmentActivity activity, FeedbackConnector connector) {

        this.mLabel = activity.getString(R.string.rate_my_app_dialog_negative_action_label);
        this.mFragmentActivity = activity;
        this.mConnector = connector;

    }

    @Override
    public View.OnClickListener getOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();

                // NOTE: disposing of current dialog
                FragmentTransaction dismissRmaDialogTransaction = fragmentManager.beginTransaction();
                // The tag must match the one the rating dialog was shown with; if nothing is
                // found, the empty transaction is still committed.
                Fragment currentRmaDialog = fragmentManager.findFragmentByTag("rma_dialog");
                if (currentRmaDialog != null) {
                    dismissRmaDialogTransaction.remove(currentRmaDialog);
                }
                dismissRmaDialogTransaction.commit();

                // popBackStackImmediate first runs pending transactions, including the commit
                // above, then pops the top back stack entry synchronously before the feedback
                // transaction begins.
                fragmentManager.popBackStackImmediate();

                FragmentTransaction feedbackTransaction = fragmentManager.beginTransaction();

                Fragment currentFeedbackDialog = fragmentManager.findFragmentByTag(FEEDBACK_DIALOG_TAG);
                if (currentFeedbackDialog != null) {
                    feedbackTransaction.remove(currentFeedbackDialog);
                }

                // Putting the transaction on the back stack lets Back undo it, removing the
                // feedback dialog and re-adding any earlier one removed here.
                feedbackTransaction.addToBackStack(null);

                FeedbackDialog dialog = FeedbackDialog.newInstance(mConnector);

                // The listener in effect at click time is passed on; a later setFeedbackListener
                // call only affects dialogs opened by later clicks.
                dialog.setFeedbackListener(mFeedbackListener);

                // show() adds the dialog under FEEDBACK_DIALOG_TAG and commits the transaction, so
                // the next click finds it and replaces it.
                dialog.show(feedbackTransaction, FEEDBACK_DIALOG_TAG);

            }
        };

    }

    @Override
    public String getLabel() {

        return mLabel;

    }

    @Override
    public boolean shouldDismissDialog() {

        return false;

    }

    public void setFeedbackListener(ZendeskRequestService.SubmissionListener listener) {

        this.mFeedbackListener = listener;

    }

    @Override
    public int getId() {
        return R.id.rma_feedback_button;
    }

}
