package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

/**
 * A Help Center article.
 */
public class Article implements Serializable {

    private Long id;
    private String title;
    private String body;
    private Long sectionId;

    public Long getId() {
        return id;
    }

    /**
     * @return the article's title
     */
    public String getName() {
        return title;
    }

    /**
     * @return the article's HTML body
     */
    public String getBody() {
        return body;
    }

    public Long getSectionId() {
        return sectionId;
    }
}
