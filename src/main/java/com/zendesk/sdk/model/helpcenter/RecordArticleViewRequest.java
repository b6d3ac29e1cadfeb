package com.zendesk.sdk.model.helpcenter;

/**
 * Body of an article view sent to the Help Center stats: the search that led to the article.
 */
public class RecordArticleViewRequest {

    private LastSearch lastSearch;

    public RecordArticleViewRequest(LastSearch lastSearch) {
        this.lastSearch = lastSearch;
    }
}
