/*
 * Carries a list of user fields; the getter may return null.
 */
package com.zendesk.sdk.model;

import java.util.List;

public class UserFieldResponse {

    private List<UserField> userFields;

    public List<UserField> getUserFields() {
        return userFields;
    }
}
