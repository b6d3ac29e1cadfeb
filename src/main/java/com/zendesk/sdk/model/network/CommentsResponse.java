package com.zendesk.sdk.model.network;

import com.zendesk.util.CollectionUtils;

import java.util.List;

/**
 * The comments of a request, oldest first.
 */
public class CommentsResponse {

    private List<CommentResponse> comments;

    public List<CommentResponse> getComments() {
        return CollectionUtils.ensureEmpty(comments);
    }
}
