/*
 * Carries one User; getUser returns null if none was set.
 */
package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.User;

public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
