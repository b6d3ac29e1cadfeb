package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

/**
 * Just enough of an article to open it: its id and title.
 */
public class SimpleArticle implements Serializable {

    private final Long id;
    private final String title;

    public SimpleArticle(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
