/*
 * Adapts the Retrofit HelpCenterService to ZendeskCallback. Each method passes its arguments on
 * unchanged and wraps the caller's callback in a RetrofitZendeskCallbackAdapter, whose extractor
 * takes the payload out of the response envelope. The Retrofit proxy is created once in the
 * constructor for the given URL and serves every call. The methods are package-private, so only
 * classes of this package, such as the provider, call them.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.ArticlesResponse;
import com.zendesk.sdk.model.helpcenter.CategoriesResponse;
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.model.helpcenter.LastSearch;
import com.zendesk.sdk.model.helpcenter.RecordArticleViewRequest;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.helpcenter.SectionsResponse;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

import retrofit.client.Response;

/**
 * Zendesk implementation for network requests regarding Help Center endpoints. Callers get the
 * lists themselves, not the response envelopes.
 */
public class ZendeskHelpCenterService extends ZendeskService {

    /**
     * Search and listing both answer with an ArticlesResponse whose search articles are wanted, so
     * the two share one stateless extractor.
     */
    private static final RetrofitZendeskCallbackAdapter.RequestExtractor<ArticlesResponse, List<SearchArticle>> SEARCH_ARTICLES =
            new RetrofitZendeskCallbackAdapter.RequestExtractor<ArticlesResponse, List<SearchArticle>>() {
                @Override
                public List<SearchArticle> extract(ArticlesResponse response) {
                    return response.getSearchArticles();
                }
            };

    /**
     * Bound to the URL given to the constructor; a different URL needs a new instance.
     */
    private final HelpCenterService mHelpCenterService;

    public ZendeskHelpCenterService(String zendeskUrl) {
        // The rest adapter comes from ZendeskService. create returns a proxy whose annotated
        // methods send the HTTP requests.
        mHelpCenterService = getRestAdapter(zendeskUrl).create(HelpCenterService.class);
    }

    void getCategories(String authorization, String locale, ZendeskCallback<List<Category>> callback) {
        // The extractor turns a CategoriesResponse into its category list, so the callback
        // receives a List<Category> and never the envelope.
        mHelpCenterService.getCategories(authorization, locale,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<CategoriesResponse, List<Category>>() {
                    @Override
                    public List<Category> extract(CategoriesResponse response) {
                        return response.getCategories();
                    }
                }));
    }

    void getSections(String authorization, String locale, Long categoryId, ZendeskCallback<List<Section>> callback) {
        mHelpCenterService.getSections(authorization, locale, categoryId,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<SectionsResponse, List<Section>>() {
                    @Override
                    public List<Section> extract(SectionsResponse response) {
                        return response.getSections();
                    }
                }));
    }

    /**
     * Articles of a section come back as full Article objects. Search and listing return
     * SearchArticle objects from the same ArticlesResponse type.
     */
    void getArticles(String authorization, String locale, Long sectionId, ZendeskCallback<List<Article>> callback) {
        mHelpCenterService.getArticles(authorization, locale, sectionId,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<ArticlesResponse, List<Article>>() {
                    @Override
                    public List<Article> extract(ArticlesResponse response) {
                        return response.getArticles();
                    }
                }));
    }

    /**
     * A single article is unwrapped from its ArticleResponse.
     */
    void getArticle(String authorization, String locale, Long articleId, ZendeskCallback<Article> callback) {
        mHelpCenterService.getArticle(authorization, locale, articleId,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<ArticleResponse, Article>() {
                    @Override
                    public Article extract(ArticleResponse response) {
                        return response.getArticle();
                    }
                }));
    }

    /**
     * The query, locale and label names go out as query values; any that is null is left out of
     * the URL.
     */
    void searchArticles(String authorization, String query, String locale, String labelNames,
                        ZendeskCallback<List<SearchArticle>> callback) {
        mHelpCenterService.searchArticles(authorization, query, locale, labelNames,
                new RetrofitZendeskCallbackAdapter<>(callback, SEARCH_ARTICLES));
    }

    void listArticles(String authorization, String locale, String labelNames,
                      ZendeskCallback<List<SearchArticle>> callback) {
        mHelpCenterService.listArticles(authorization, locale, labelNames,
                new RetrofitZendeskCallbackAdapter<>(callback, SEARCH_ARTICLES));
    }

    void submitRecordArticleView(String authorization, String locale, Long articleId, LastSearch lastSearch,
                                 ZendeskCallback<Response> callback) {
        // The last search becomes the request body. No extractor is given and both type arguments
        // are Response, so the callback is typed for the raw Retrofit Response.
        mHelpCenterService.submitRecordArticleView(authorization, locale, articleId,
                new RecordArticleViewRequest(lastSearch), new RetrofitZendeskCallbackAdapter<Response, Response>(callback));
    }
}
