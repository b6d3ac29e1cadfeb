/*
 * Turns an ArticleConfiguration into the extras bundle carried by the deep-link intent. When that
 * intent comes back, it rebuilds the configuration from the bundle and launches
 * ViewArticleActivity on top of the follow-up task stack. getExtra and extractConfiguration must
 * agree on the bundle keys, and an Article takes precedence over a SimpleArticle in every step.
 */
package com.zendesk.sdk.deeplinking.targets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;
import com.zendesk.util.StringUtils;

/**
 * Deeplinking target which is able to create a new {@link ViewArticleActivity}
 *
 * @see DeepLinkingTarget
 */
public class DeepLinkingTargetArticle extends DeepLinkingTarget<ArticleConfiguration> {

    /**
     * getExtra writes and extractConfiguration reads under these same names, so renaming a key
     * must be done for both at once.
     */
    public static String EXTRA_ARTICLE = "extra_article";
    public static String EXTRA_ARTICLE_SIMPLE = "extra_article_simple";
    public static String EXTRA_ARTICLE_LOCALE = "extra_article_locale";


    @Override
    void openTargetActivity(Context context, ArticleConfiguration configuration) {
        Intent targetIntent = new Intent(context, ViewArticleActivity.class);
        // A null or empty locale is simply left out of the target intent.
        if (StringUtils.hasLength(configuration.getLocale())) {
            targetIntent.putExtra("locale", configuration.getLocale());
        }
        // With neither article form present nothing is launched, and the deep link ends silently
        // with no fallback.
        if (configuration.getArticle() != null) {
            targetIntent.putExtra("article", configuration.getArticle());
        } else if(configuration.getSimpleArticle() != null){
            targetIntent.putExtra("article_simple", configuration.getSimpleArticle());
        } else {
            // nothing to display
            return;
        }
        // The stack holds the follow-up intents at the bottom, then the article activity's
        // declared parent chain, then the article on top, so Back walks down through them.
        TaskStackBuilder stackBuilder = DeepLinkingTarget.getTaskStackBuilder(context, configuration.getBackStackActivities());
        stackBuilder.addParentStack(ViewArticleActivity.class);
        stackBuilder.addNextIntent(targetIntent);
        stackBuilder.startActivities();
    }


    @Override
    ArticleConfiguration extractConfiguration(Bundle bundle, DeepLinkConfiguration deepLinkConfiguration) {
        String locale = bundle.getString(EXTRA_ARTICLE_LOCALE);
        // The instanceof test is false for a missing or wrongly typed value, so a bad entry falls
        // through to the SimpleArticle branch.
        if (bundle.containsKey(EXTRA_ARTICLE) && bundle.getSerializable(EXTRA_ARTICLE) instanceof Article) {
            Article article = (Article) bundle.getSerializable(EXTRA_ARTICLE);

            return new ArticleConfiguration(article, locale, deepLinkConfiguration.getBackStackActivities(), deepLinkConfiguration.getFallbackActivity());
        } else if (bundle.containsKey(EXTRA_ARTICLE_SIMPLE) && bundle.getSerializable(EXTRA_ARTICLE_SIMPLE) instanceof SimpleArticle) {
            SimpleArticle simpleArticle = (SimpleArticle) bundle.getSerializable(EXTRA_ARTICLE_SIMPLE);

            return new ArticleConfiguration(simpleArticle, locale, deepLinkConfiguration.getBackStackActivities(), deepLinkConfiguration.getFallbackActivity());
        }

        // Null makes DeepLinkingTarget.execute launch the fallback activity instead.
        return null;
    }


    @Override
    Bundle getExtra(ArticleConfiguration configuration) {
        Bundle extra = new Bundle();
        // If neither article is set, the bundle carries no article and extractConfiguration will
        // later return null.
        if (configuration.getArticle() != null) {
            extra.putSerializable(EXTRA_ARTICLE, configuration.getArticle());
        } else if(configuration.getSimpleArticle() != null){
            extra.putSerializable(EXTRA_ARTICLE_SIMPLE, configuration.getSimpleArticle());
        }

        if (StringUtils.hasLength(configuration.getLocale())) {
            extra.putString(EXTRA_ARTICLE_LOCALE, configuration.getLocale());
        }

        return extra;
    }
}
