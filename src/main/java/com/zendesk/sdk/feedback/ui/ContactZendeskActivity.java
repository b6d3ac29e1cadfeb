/*
 * Shows a message box, an email box and a send button, and turns a tap into a new request.
 * onCreate decides once, from the stored identity, whether an email is needed. send reads that
 * choice back from the email box's visibility, checks the input, disables the button and passes
 * the text to a ZendeskFeedbackConnector. On success the screen shows a toast and closes. On
 * failure it logs, enables the button again and shows a toast, leaving the typed text in place for
 * another try.
 */
package com.zendesk.sdk.feedback.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.feedback.ZendeskFeedbackConnector;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.ui.EmailAddressAutoCompleteTextView;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

/**
 * The 'contact us' screen: the user writes a message, and an email address when the anonymous
 * identity has none, and sends it as a new request.
 */
public class ContactZendeskActivity extends NetworkAwareActionbarActivity {

    private static final String LOG_TAG = ContactZendeskActivity.class.getSimpleName();

    private EditText mMessageText;
    private EmailAddressAutoCompleteTextView mEmailText;
    private Button mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_zendesk);
        // Runs before the stored identity is read below.
        SdkStorage.INSTANCE.init(this);

        mMessageText = (EditText) findViewById(R.id.contact_fragment_description);
        mEmailText = (EmailAddressAutoCompleteTextView) findViewById(R.id.contact_fragment_email);
        mSendButton = (Button) findViewById(R.id.contact_fragment_send);

        Identity identity = SdkStorage.INSTANCE.identity().getIdentity();
        // The email is needed only for an AnonymousIdentity whose email is null or empty. A
        // JwtIdentity, or a null identity, fails the instanceof check, so the box is hidden.
        boolean needsEmail = identity instanceof AnonymousIdentity
                && !StringUtils.hasLength(((AnonymousIdentity) identity).getEmail());
        mEmailText.setVisibility(needsEmail ? View.VISIBLE : View.GONE);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String message = mMessageText.getText().toString();
        // The visibility set in onCreate is the only record of the email decision.
        boolean needsEmail = mEmailText.getVisibility() == View.VISIBLE;
        // The message is checked first, so an empty message with a bad email shows only the
        // message toast.
        if (!StringUtils.hasLength(message)) {
            Toast.makeText(this, R.string.contact_fragment_description_validation_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (needsEmail && !mEmailText.isInputValid()) {
            Toast.makeText(this, R.string.contact_fragment_email_validation_error, Toast.LENGTH_LONG).show();
            return;
        }

        // This blocks a second tap while the request is in flight. Only onError turns the button
        // back on.
        mSendButton.setEnabled(false);
        // With the box hidden, the connector gets a null email and puts null on the request.
        new ZendeskFeedbackConnector(this, needsEmail ? mEmailText.getText().toString() : null)
                .sendFeedback(message, new ZendeskCallback<Request>() {
                    @Override
                    public void onSuccess(Request request) {
                        Toast.makeText(ContactZendeskActivity.this, R.string.contact_fragment_request_sent, Toast.LENGTH_SHORT).show();
                        // This is the only place the screen closes itself.
                        finish();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        Logger.w(LOG_TAG, "Failed to send the request: %s", error.getReason());
                        mSendButton.setEnabled(true);
                        Toast.makeText(ContactZendeskActivity.this, R.string.contact_fragment_request_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
