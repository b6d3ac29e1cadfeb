package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;
import java.util.List;

/**
 * A Help Center article.
 */
public class Article implements Serializable {

    private Long id;
    private String title;
    private String body;
    private String locale;
    private Long sectionId;
    private List<String> labelNames;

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

    public String getLocale() {
        return locale;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }
}
