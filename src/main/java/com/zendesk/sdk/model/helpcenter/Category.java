package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

/**
 * A Help Center category, holding sections.
 */
public class Category implements Serializable {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
