package com.zendesk.sdk.model;

/**
 * A user field defined on the help desk.
 */
public class UserField {

    private Long id;
    private String key;

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
