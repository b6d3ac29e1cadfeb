/*
 * Carries what an article deep link needs: the DeepLinkType.Article tag, the follow-up and
 * fallback intents kept by the parent, one form of the article and an optional locale. Each
 * constructor fills exactly one of the two article fields and leaves the other null.
 */
package com.zendesk.sdk.deeplinking.targets;

import android.content.Intent;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;

import java.util.ArrayList;

/**
 * Configuration required for launching an article intent
 */
public class ArticleConfiguration extends DeepLinkConfiguration {

    /**
     * Only one of these two is set per instance; readers check mArticle first and fall back to
     * mSimpleArticle.
     */
    private Article mArticle;
    private SimpleArticle mSimpleArticle;
    private final String mLocale;

    public ArticleConfiguration(Article article, String locale, ArrayList<Intent> followUpActivityIntents, Intent fallbackActivityIntent) {
        super(DeepLinkType.Article, followUpActivityIntents, fallbackActivityIntent);
        mArticle = article;
        mLocale = locale;
    }

    public ArticleConfiguration(SimpleArticle simpleArticle, String locale, ArrayList<Intent> followUpActivityIntents, Intent fallbackActivityIntent) {
        super(DeepLinkType.Article, followUpActivityIntents, fallbackActivityIntent);
        mSimpleArticle = simpleArticle;
        mLocale = locale;
    }

    public Article getArticle() {
        return mArticle;
    }

    public SimpleArticle getSimpleArticle() {
        return mSimpleArticle;
    }

    public String getLocale() {
        return mLocale;
    }
}
