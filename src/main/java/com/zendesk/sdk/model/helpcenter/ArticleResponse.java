/*
 * Carries one article; getArticle returns null if none was set.
 */
package com.zendesk.sdk.model.helpcenter;

public class ArticleResponse {

    private Article article;

    public Article getArticle() {
        return article;
    }
}
