package com.zendesk.sdk.support;

import com.zendesk.sdk.model.helpcenter.Article;

/**
 * Host activities of the article lists implement this to open the tapped article.
 */
public interface OnArticleListFragmentListener {

    void onArticleSelected(Article article);
}
