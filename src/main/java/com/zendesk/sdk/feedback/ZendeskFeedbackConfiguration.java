package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * What an app adds to every request sent from the contact screen and the feedback dialog.
 */
public interface ZendeskFeedbackConfiguration {

    /**
     * @return tags for the request
     */
    List<String> getTags();

    /**
     * @return text appended to the user's message, or null
     */
    String getAdditionalInfo();

    /**
     * @return the subject of the request
     */
    String getRequestSubject();
}
