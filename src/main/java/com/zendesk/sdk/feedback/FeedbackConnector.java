package com.zendesk.sdk.feedback;

import com.zendesk.sdk.model.Request;
import com.zendesk.service.ZendeskCallback;

/**
 * Sends a user's feedback to the help desk.
 */
public interface FeedbackConnector {

    void sendFeedback(String feedback, ZendeskCallback<Request> callback);
}
