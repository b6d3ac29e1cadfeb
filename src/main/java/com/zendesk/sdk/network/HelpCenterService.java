/*
 * Maps the Help Center reads and the article-view record onto Retrofit calls. Each method is
 * asynchronous, returns nothing and reports through its callback. Every call carries the
 * Authorization header that the provider builds from an access token, and each content call
 * carries a locale, either in the path or as a query value.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.ArticlesResponse;
import com.zendesk.sdk.model.helpcenter.CategoriesResponse;
import com.zendesk.sdk.model.helpcenter.RecordArticleViewRequest;
import com.zendesk.sdk.model.helpcenter.SectionsResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface for the Help Center. Null query values are left out.
 */
public interface HelpCenterService {

    /**
     * The locale fills the path segment, so the categories come in that language. The provider
     * builds it as "en-us" or "en".
     */
    @GET("/api/v2/help_center/{locale}/categories.json")
    void getCategories(@Header("Authorization") String authorization,
                       @Path("locale") String locale,
                       Callback<CategoriesResponse> callback);

    /**
     * The category id fills {id}. Retrofit rejects a null path value, so callers must pass an id.
     */
    @GET("/api/v2/help_center/{locale}/categories/{id}/sections.json")
    void getSections(@Header("Authorization") String authorization,
                     @Path("locale") String locale,
                     @Path("id") Long categoryId,
                     Callback<SectionsResponse> callback);

    @GET("/api/v2/help_center/{locale}/sections/{id}/articles.json")
    void getArticles(@Header("Authorization") String authorization,
                     @Path("locale") String locale,
                     @Path("id") Long sectionId,
                     Callback<ArticlesResponse> callback);

    @GET("/api/v2/help_center/{locale}/articles/{id}.json")
    void getArticle(@Header("Authorization") String authorization,
                    @Path("locale") String locale,
                    @Path("id") Long articleId,
                    Callback<ArticleResponse> callback);

    /**
     * The include parameter is fixed in the path. The query, locale and label names are appended
     * after it, and any of them that is null is left out of the URL.
     */
    @GET("/api/v2/help_center/articles/search.json?include=sections,categories")
    void searchArticles(@Header("Authorization") String authorization,
                        @Query("query") String query,
                        @Query("locale") String locale,
                        @Query("label_names") String labelNames,
                        Callback<ArticlesResponse> callback);

    /**
     * Unlike search, the locale goes in the path here and only the label names are a query value.
     */
    @GET("/api/v2/help_center/{locale}/articles.json?include=sections,categories")
    void listArticles(@Header("Authorization") String authorization,
                      @Path("locale") String locale,
                      @Query("label_names") String labelNames,
                      Callback<ArticlesResponse> callback);

    /**
     * The body carries the search recorded before the view. The answer arrives as the raw Retrofit
     * Response, with no model to parse it into.
     */
    @POST("/api/v2/help_center/{locale}/articles/{id}/stats/view.json")
    void submitRecordArticleView(@Header("Authorization") String authorization,
                                 @Path("locale") String locale,
                                 @Path("id") Long articleId,
                                 @Body RecordArticleViewRequest request,
                                 Callback<Response> callback);
}
