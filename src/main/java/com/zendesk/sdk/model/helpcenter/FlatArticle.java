/*
 * Bundles a category, section and article into one knowledge path. Any null part is replaced with
 * a new empty object, so the getters never return null. Ordering compares the comma-joined names
 * produced by toString.
 */
package com.zendesk.sdk.model.helpcenter;

import android.support.annotation.NonNull;

/**
 * Simple class to handle a complete knowledge path.
 */
public class FlatArticle implements Comparable<FlatArticle> {
    private Category category;
    private Section section;
    private Article article;

    public FlatArticle(Category category, Section section, Article article) {
        this.category = category != null ? category : new Category();
        this.section = section != null ? section : new Section();
        this.article = article != null ? article : new Article();
    }

    @NonNull
    public Category getCategory() {
        return category;
    }

    @NonNull
    public Section getSection() {
        return section;
    }

    @NonNull
    public Article getArticle() {
        return article;
    }

    @Override
    public String toString() {
        return category.getName() + ", " + section.getName() + ", " + article.getName();
    }

    @Override
    public int compareTo(@NonNull FlatArticle flatArticle) {
        // A null argument gives -1, which places this object first.
        if (flatArticle == null) return -1;
        // Plain string comparison, so "A, B, C" sorts before "A, C, A".
        return this.toString().compareTo(flatArticle.toString());
    }
}
