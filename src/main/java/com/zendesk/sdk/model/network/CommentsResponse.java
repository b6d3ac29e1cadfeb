package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.User;
import com.zendesk.util.CollectionUtils;

import java.util.List;

/**
 * The comments of a request, oldest first, and the users who wrote them.
 */
public class CommentsResponse {

    private List<CommentResponse> comments;
    private List<User> users;

    public List<CommentResponse> getComments() {
        return CollectionUtils.ensureEmpty(comments);
    }

    public List<User> getUsers() {
        return CollectionUtils.ensureEmpty(users);
    }
}
