/*
 * Wraps a user-fields map under the key "user_fields" in a single-entry map held by the field
 * user.
 */
package com.zendesk.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class UserFieldRequest {
    private Map<String, Map<String, String>> user;

    public UserFieldRequest(Map<String, String> userFields) {
        Map<String, Map<String, String>> map = new HashMap<>();
        map.put("user_fields", userFields);
        this.user = map;
    }
}
