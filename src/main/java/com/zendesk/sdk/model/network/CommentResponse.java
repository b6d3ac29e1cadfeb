package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.Attachment;

import java.util.List;

/**
 * One comment of a request's conversation.
 */
public class CommentResponse {

    private Long id;
    private String body;
    private Long authorId;
    private List<Attachment> attachments;

    public Long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
