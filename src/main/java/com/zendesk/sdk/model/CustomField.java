package com.zendesk.sdk.model;

/**
 * A value for one of the ticket fields of the help desk.
 */
public class CustomField {

    private Long id;
    private String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
