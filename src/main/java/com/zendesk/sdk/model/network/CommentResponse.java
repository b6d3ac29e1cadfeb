package com.zendesk.sdk.model.network;

/**
 * One comment of a request's conversation.
 */
public class CommentResponse {

    private Long id;
    private String body;

    public Long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }
}
