/*
 * Holds the fields of a new request, filled through setters by ZendeskFeedbackConnector. Only the
 * subject and the description can be read back; the other fields have setters only.
 */
package com.zendesk.sdk.model;

import java.util.List;
import java.util.Map;

/**
 * A new request (ticket) as the end user sends it.
 */
public class CreateRequest {

    private String subject;
    private String description;
    private String email;
    private List<String> tags;
    private List<CustomField> customFields;
    /**
     * The form id is boxed, so it can be null.
     */
    private Long ticketFormId;
    private Map<String, String> metadata;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This is null when the contact screen hid its email box, because the connector then receives
     * no email.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public void setTicketFormId(Long ticketFormId) {
        this.ticketFormId = ticketFormId;
    }

    /**
     * @param metadata device information and other key-value pairs sent with the request
     */
    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }
}
