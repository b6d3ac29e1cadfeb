/*
 * Shows a Help Center article from intent extras, either at once or after fetching it by id.
 * onCreate reads the extras and turns an optional locale string into a Locale. It then sends a
 * full Article to showArticle, sends a SimpleArticle to loadArticle, or finishes when neither is
 * present. loadArticle fetches through ZendeskHelpCenterProvider and, on failure, offers a retry
 * through the bottom bar that NetworkAwareActionbarActivity provides. showArticle fills the title
 * and the WebView, then reports the view using the same locale.
 */
package com.zendesk.sdk.support;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

import retrofit.client.Response;

/**
 * Shows one Help Center article: its title and its HTML body. Given only a {@link SimpleArticle},
 * it loads the article first.
 */
public class ViewArticleActivity extends NetworkAwareActionbarActivity {

    /**
     * Extra keys read by onCreate; the deep-linking tests check these same literal keys, so
     * changing a value breaks them.
     */
    public static final String EXTRA_ARTICLE = "article";
    public static final String EXTRA_SIMPLE_ARTICLE = "article_simple";
    public static final String EXTRA_LOCALE = "locale";

    private static final String LOG_TAG = ViewArticleActivity.class.getSimpleName();

    private TextView mTitleView;
    private WebView mBodyView;
    private SafeZendeskCallback<Article> mArticleCallback;
    /**
     * Null unless the intent carries a locale string; it is passed as is to both provider calls.
     */
    private Locale mLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article);
        mTitleView = (TextView) findViewById(R.id.view_article_title);
        mBodyView = (WebView) findViewById(R.id.view_article_body);

        Article article = (Article) getIntent().getSerializableExtra(EXTRA_ARTICLE);
        SimpleArticle simpleArticle = (SimpleArticle) getIntent().getSerializableExtra(EXTRA_SIMPLE_ARTICLE);
        String locale = getIntent().getStringExtra(EXTRA_LOCALE);
        if (locale != null) {
            // A Help Center locale such as "de" or "en-us"; without one the settings' locale is used.
            String[] parts = locale.split("[-_]", 2);
            // The split has a limit of 2: "en-us" gives language "en" and country "us", "pt_BR"
            // gives "pt" and "BR", "de" gives a single part and an empty country, and "zh-Hant-TW"
            // keeps "Hant-TW" whole as the country.
            mLocale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        // A full Article wins when both extras are present and needs no request. A SimpleArticle's
        // title fills the header at once, so the screen has a title while the body loads.
        if (article != null) {
            showArticle(article);
        } else if (simpleArticle != null) {
            mTitleView.setText(simpleArticle.getTitle());
            loadArticle(simpleArticle.getId());
        } else {
            Logger.w(LOG_TAG, "No article to show");
            // Finishing here leaves mArticleCallback null, which onDestroy allows for.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only loadArticle sets this field and each retry replaces it, so only the latest request
        // is cancelled.
        if (mArticleCallback != null) {
            mArticleCallback.cancel();
        }
    }

    private void loadArticle(final Long articleId) {
        // Kept in a field so onDestroy can cancel it; every attempt, including a retry, gets a
        // fresh callback.
        mArticleCallback = SafeZendeskCallback.from(new ZendeskCallback<Article>() {
            @Override
            public void onSuccess(Article article) {
                showArticle(article);
            }

            @Override
            public void onError(ErrorResponse error) {
                Logger.w(LOG_TAG, "Failed to load the article: %s", error.getReason());
                // The bar's retry button first hides the bar, then calls loadArticle again with
                // the same id and the same mLocale.
                onRetryAvailable(getString(R.string.view_article_error_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadArticle(articleId);
                    }
                });
            }
        });
        new ZendeskHelpCenterProvider().getArticle(articleId, mLocale, mArticleCallback);
    }

    private void showArticle(Article article) {
        // Runs both for an Article taken from the intent and for one just loaded, so the view is
        // recorded in either case. For a loaded article, this replaces the header set from the
        // SimpleArticle with the article's name.
        mTitleView.setText(article.getName());
        // Unless the app takes over resource loading, the body's relative links resolve against the
        // help desk URL.
        String baseUrl = ZendeskConfig.INSTANCE.getSdkOptions().overrideResourceLoadingInWebview()
                ? null : ZendeskConfig.INSTANCE.getZendeskUrl();
        mBodyView.loadDataWithBaseURL(baseUrl, article.getBody(), "text/html", "UTF-8", null);
        // Sent only when a search led here; the provider then forgets that search.
        new ZendeskHelpCenterProvider().submitRecordArticleView(article.getId(), mLocale, new ZendeskCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                Logger.d(LOG_TAG, "Article view recorded");
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed record is only logged at debug level; the user sees nothing.
                Logger.d(LOG_TAG, "Article view not recorded: %s", error.getReason());
            }
        });
    }
}
