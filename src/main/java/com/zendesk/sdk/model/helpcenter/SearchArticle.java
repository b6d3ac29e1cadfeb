/*
 * Serializable holder pairing an article with its section and category. References are stored
 * exactly as given, nulls included, and cannot be reassigned.
 */
package com.zendesk.sdk.model.helpcenter;

import java.io.Serializable;

public class SearchArticle implements Serializable {

    private final Article mArticle;

    private final Section mSection;

    private final Category mCategory;

    public SearchArticle(Article article, Section section, Category category) {
        mArticle = article;
        mSection = section;
        mCategory = category;
    }

    public Article getArticle() {
        return mArticle;
    }

    public Section getSection() {
        return mSection;
    }

    public Category getCategory() {
        return mCategory;
    }
}
