package com.zendesk.sdk.model;

import java.io.Serializable;

/**
 * A request (ticket) of the end user. The comment is only set when one is sent.
 */
public class Request implements Serializable {

    private String id;
    private String subject;
    private String description;
    private String status;
    private EndUserComment comment;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public void setComment(EndUserComment comment) {
        this.comment = comment;
    }
}
