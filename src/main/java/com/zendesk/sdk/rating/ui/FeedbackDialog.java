/*
 * Collects feedback text in a dialog and sends it through the connector given to newInstance,
 * telling an optional submission listener about each stage. The cancel button reports a cancel and
 * closes the dialog. The send button ignores empty text, disables itself, reports the start and
 * hands the text to the connector. The connector's callback then either reports completion and
 * closes the dialog, or re-enables the button and reports the error. Only newInstance supplies a
 * connector, so any instance built another way is closed in onCreate.
 */
package com.zendesk.sdk.rating.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.FeedbackConnector;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.network.impl.ZendeskRequestService;
import com.zendesk.sdk.ui.ZendeskDialog;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

/**
 * A dialog where the user writes feedback and sends it through a {@link FeedbackConnector}. Each
 * stage is told to the optional {@link ZendeskRequestService.SubmissionListener}.
 */
public class FeedbackDialog extends ZendeskDialog {

    /**
     * Set only by newInstance; without it onCreate dismisses the dialog and the send button does
     * nothing.
     */
    private transient FeedbackConnector mConnector;
    private transient ZendeskRequestService.SubmissionListener mFeedbackListener;

    public static FeedbackDialog newInstance(FeedbackConnector connector) {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.mConnector = connector;
        return dialog;
    }

    /**
     * Can be set at any time before a button is pressed; while it is null, no stage is reported.
     */
    public void setFeedbackListener(ZendeskRequestService.SubmissionListener listener) {
        mFeedbackListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say), the dialog has no connector: it closes.
        if (mConnector == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_feedback, container, false);
        final EditText feedbackText = (EditText) root.findViewById(R.id.feedback_dialog_text);
        final Button sendButton = (Button) root.findViewById(R.id.feedback_dialog_send_button);

        root.findViewById(R.id.feedback_dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeedbackListener != null) {
                    mFeedbackListener.onSubmissionCancel();
                }
                dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = feedbackText.getText().toString();
                // Empty text or a missing connector turns the tap into a no-op: nothing is
                // reported and the button stays enabled.
                if (!StringUtils.hasLength(feedback) || mConnector == null) {
                    return;
                }
                // Stays disabled until the connector answers, so a second tap cannot send the same
                // feedback twice; onError enables it again for a retry.
                sendButton.setEnabled(false);
                if (mFeedbackListener != null) {
                    mFeedbackListener.onSubmissionStarted();
                }
                mConnector.sendFeedback(feedback, new ZendeskCallback<Request>() {
                    @Override
                    public void onSuccess(Request request) {
                        if (mFeedbackListener != null) {
                            mFeedbackListener.onSubmissionCompleted();
                        }
                        // The answer can arrive after the dialog has left its activity; the
                        // listener is still told, but dismissing is skipped then.
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        sendButton.setEnabled(true);
                        if (mFeedbackListener != null) {
                            mFeedbackListener.onSubmissionError(error);
                        }
                    }
                });
            }
        });
        return root;
    }
}
