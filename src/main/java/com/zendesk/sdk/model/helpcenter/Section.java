package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

/**
 * A Help Center section of a category, holding articles.
 */
public class Section implements Serializable {

    private Long id;
    private String name;
    private Long categoryId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}
