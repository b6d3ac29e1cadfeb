/*
 * Checks that ZendeskDeepLinking builds link intents only after the SDK is initialised and an
 * identity is set. The checks share one parsed Article, and TestSdk is reset before each test.
 */
package com.zendesk.sdk.deeplinking;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZendeskDeepLinkingTest {

    private final Context context = TestSdk.context();
    private final Article article = ZendeskGsonProvider.INSTANCE.getZendeskGson()
            .fromJson("{\"id\":7,\"title\":\"Help\"}", Article.class);

    @Before
    public void setUp() {
        TestSdk.reset();
    }

    @Test
    public void intentsNeedInitAndIdentity() {
        ZendeskDeepLinking links = ZendeskDeepLinking.INSTANCE;
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        // An identity alone is not enough: before init, the request intent is null.
        assertNull(links.getRequestIntent(context, "1", null, null, null));

        ZendeskConfig.INSTANCE.init(context, "http://127.0.0.1:9", "app", "client");
        // After init, both kinds of link target ZendeskDeepLinkingBroadcastReceiver rather than
        // the screens themselves.
        Intent request = links.getRequestIntent(context, "1", null, null, null);
        Intent articleIntent = links.getArticleIntent(context, article, null, null, null);
        assertEquals(ZendeskDeepLinkingBroadcastReceiver.class.getName(), request.getComponent().getClassName());
        assertEquals(ZendeskDeepLinkingBroadcastReceiver.class.getName(), articleIntent.getComponent().getClassName());

        // Clearing the identity after init makes both builders return null again.
        ZendeskConfig.INSTANCE.setIdentity(null);
        assertNull(links.getRequestIntent(context, "1", null, null, null));
        assertNull(links.getArticleIntent(context, article, null, null, null));
    }
}
