/*
 * Implements the Help Center calls in two steps. Each call first asks the inherited getAccessToken
 * for a token, then builds a new ZendeskHelpCenterService for the configured URL and sends the
 * call with a bearer header. The locale is resolved on each call from ZendeskConfig. Search
 * results are counted into LastSearchStore, and submitting an article view consumes that stored
 * search, so a view is recorded only after a search and once per search.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.model.helpcenter.HelpCenterSearch;
import com.zendesk.sdk.model.helpcenter.LastSearch;
import com.zendesk.sdk.model.helpcenter.ListArticleQuery;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.List;
import java.util.Locale;

import retrofit.client.Response;

/**
 * The Help Center: categories, their sections, the sections' articles, search and listing by
 * label. Content is asked for in the Help Center locale of the settings, or else the device's.
 */
public class ZendeskHelpCenterProvider extends BaseProvider {

    /**
     * A fresh service per call reads the Zendesk URL at that moment, so a changed configuration
     * applies from the next call.
     */
    private ZendeskHelpCenterService newService() {
        return new ZendeskHelpCenterService(ZendeskConfig.INSTANCE.getZendeskUrl());
    }

    /**
     * A locale the caller passes wins. With none, the Help Center locale from the settings is used
     * if it is non-empty, and otherwise the device locale. A Locale becomes its language and
     * country in lower case, so en_US gives "en-us", or just its language when it has no country,
     * so a French locale gives "fr".
     */
    private String getLocale(Locale requested) {
        String settingsLocale = ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getHelpCenterSettings().getLocale();
        if (requested == null && StringUtils.hasLength(settingsLocale)) {
            return settingsLocale;
        }
        Locale locale = requested == null ? ZendeskConfig.INSTANCE.getDeviceLocale() : requested;
        // Lower-casing with Locale.US keeps the result independent of the device's own case rules.
        return StringUtils.hasLength(locale.getCountry())
                ? (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US)
                : locale.getLanguage();
    }

    public void getCategories(final ZendeskCallback<List<Category>> callback) {
        // The wrapper is given the caller's callback, and only the success path of the token is
        // overridden here. The callback goes straight to the service, which unwraps the category
        // list.
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // Passing null to getLocale lets the settings locale apply.
                newService().getCategories(getBearerAuthorizationHeader(token), getLocale(null), callback);
            }
        });
    }

    public void getSections(final Long categoryId, final ZendeskCallback<List<Section>> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().getSections(getBearerAuthorizationHeader(token), getLocale(null), categoryId, callback);
            }
        });
    }

    public void getArticles(final Long sectionId, final ZendeskCallback<List<Article>> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().getArticles(getBearerAuthorizationHeader(token), getLocale(null), sectionId, callback);
            }
        });
    }

    /**
     * Unlike the listings, a locale given here overrides the one from the settings.
     */
    public void getArticle(final Long articleId, final Locale locale, final ZendeskCallback<Article> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().getArticle(getBearerAuthorizationHeader(token), getLocale(locale), articleId, callback);
            }
        });
    }

    public void searchArticles(final HelpCenterSearch search, final ZendeskCallback<List<SearchArticle>> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // The search's own locale is passed to getLocale, so the settings locale applies
                // only when the search has none.
                newService().searchArticles(getBearerAuthorizationHeader(token), search.getQuery(),
                        getLocale(search.getLocale()), search.getLabelNames(),
                        new ForwardingCallback<List<SearchArticle>>(callback) {
                            // This stores the query text and the hit count. For example, query
                            // "printer" with 3 results stores ("printer", 3) before the caller
                            // sees the list.
                            @Override
                            public void onSuccess(List<SearchArticle> result) {
                                // Kept until an article is viewed, which is then sent with it.
                                LastSearchStore.INSTANCE.setLastSearch(search.getQuery(), result.size());
                                // The callback may be null; the search is stored either way.
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Always resolved with getLocale(null), so the settings or device locale applies.
     */
    public void listArticles(final ListArticleQuery query, final ZendeskCallback<List<SearchArticle>> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().listArticles(getBearerAuthorizationHeader(token), getLocale(null),
                        query.getLabelNames(), callback);
            }
        });
    }

    /**
     * Sends the view of an article together with the last search, which is then cleared. Without
     * a search since the last sent view nothing is sent and the callback gets an error.
     */
    public void submitRecordArticleView(final Long articleId, final Locale locale,
                                        final ZendeskCallback<Response> callback) {
        // Checked before any token is fetched, so with no stored search no network call is made at
        // all.
        if (!LastSearchStore.INSTANCE.isStored()) {
            if (callback != null) {
                callback.onError(new ErrorResponseAdapter("No search to record the article view with"));
            }
            return;
        }
        // The search is read and cleared at once, before the token arrives. A second view
        // submitted right after therefore gets the no-search error instead of sending the same
        // search twice.
        final LastSearch lastSearch = LastSearchStore.INSTANCE.getLastSearch();
        LastSearchStore.INSTANCE.clearLastSearch();
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().submitRecordArticleView(getBearerAuthorizationHeader(token), getLocale(locale),
                        articleId, lastSearch, callback);
            }
        });
    }
}
