/*
 * Exercises the SDK's network providers end to end against a HelpDeskStandIn that is started
 * before each test and stopped after it, with ZendeskConfig initialised through
 * TestSdk.initWithStandIn. Each call gets its own TestSdk.Result callback, and the test then
 * blocks on get() or error(), which idle the main looper until the callback fires. Calls therefore
 * run strictly in sequence, and later steps can use ids from earlier answers. All state lives in
 * the ZendeskConfig and SdkStorage singletons, which setUp resets, so tokens and settings from one
 * test don't leak into the next. Coverage spans settings download and refresh, access tokens,
 * requests and comments, user tags and fields, uploads, push registration, Help Center browsing
 * and the handling of a 401 answer.
 */
package com.zendesk.sdk.network.impl;

import static com.zendesk.sdk.network.impl.TestSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendesk.sdk.model.AuthenticationType;
import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.EndUserComment;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.User;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.model.helpcenter.HelpCenterSearch;
import com.zendesk.sdk.model.helpcenter.ListArticleQuery;
import com.zendesk.sdk.model.helpcenter.SearchArticle;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.CommentsResponse;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.sdk.model.network.UploadResponse;
import com.zendesk.sdk.network.impl.TestSdk.Result;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.stub.backend.HelpDeskStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.client.Response;

/**
 * Robolectric supplies the application context and the main looper that TestSdk idles while
 * waiting for callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProvidersTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its URL is what init hands to ZendeskConfig.
     */
    private HelpDeskStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the new start and init, so the singletons carry no identity, token or
        // settings from an earlier test.
        TestSdk.reset();
        mStandIn = HelpDeskStandIn.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the HelpDeskStandIn is stopped either
        // way.
        mStandIn.stop();
    }

    /**
     * Blocks until init's callback reports success, then sets the identity, so each test body
     * starts with settings already stored.
     */
    private void init(com.zendesk.sdk.model.network.Identity identity) throws Exception {
        TestSdk.initWithStandIn(mStandIn, identity);
    }

    @Test
    public void initDownloadsAndStoresSettingsThenRefreshesThem() throws Exception {
        // The settings HelpDeskStandIn answers for this app id say anonymous authentication and an
        // en-us Help Center locale; reading them back through ZendeskConfig shows that init stored
        // them.
        init(new AnonymousIdentity.Builder().build());
        assertEquals(AuthenticationType.ANONYMOUS, ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getAuthentication());
        assertEquals("en-us", ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getHelpCenterSettings().getLocale());

        // The settings are deleted first so their return can only come from a new download. The
        // test expects a device locale change alone to make the SDK fetch and store them again;
        // idleUntil polls storage and fails after ten seconds.
        SdkStorage.INSTANCE.settings().deleteStoredSettings();
        ZendeskConfig.INSTANCE.setDeviceLocale(java.util.Locale.GERMANY);
        TestSdk.idleUntil(() -> SdkStorage.INSTANCE.settings().hasStoredSdkSettings());

        // Same check for the refresh path. The anonymous subclass exists so its initializer can
        // call the protected attachBaseContext, which gives the service a context, and
        // onHandleIntent with the refresh action. The service runs directly, not started through
        // Android.
        SdkStorage.INSTANCE.settings().deleteStoredSettings();
        new ConfigurationIntentService() {
            {
                attachBaseContext(context());
                onHandleIntent(new android.content.Intent("com.zendesk.sdk.service.action.REFRESH_CONFIGURATION"));
            }
        };
        TestSdk.idleUntil(() -> SdkStorage.INSTANCE.settings().hasStoredSdkSettings());
    }

    @Test
    public void accessTokensAreIssuedStoredAndReused() throws Exception {
        // No token is stored yet, so the first call must fetch one; first.get() waits for it
        // before the second call starts.
        init(new AnonymousIdentity.Builder().withEmailIdentifier("a@example.com").build());
        Result<AccessToken> first = new Result<>();
        new ZendeskUserProvider().getAccessToken(first);
        first.get();
        // A second provider instance receives the same token that storage holds, so the token is
        // persisted and reused across provider instances.
        Result<AccessToken> second = new Result<>();
        new ZendeskUserProvider().getAccessToken(second);
        assertEquals(first.get().getAccessToken(), second.get().getAccessToken());
        assertEquals(first.get().getAccessToken(), SdkStorage.INSTANCE.identity().getStoredAccessToken().getAccessToken());

        // A JWT identity needs jwt settings; an empty identifier or a mismatch fail before any request.
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("user-7"));
        // The SDK was initialised with app id anonymous-app, whose settings say anonymous, so a
        // token request under a JwtIdentity fails with a reason mentioning anonymous.
        Result<AccessToken> mismatch = new Result<>();
        new ZendeskUserProvider().getAccessToken(mismatch);
        assertTrue(mismatch.error().getReason().contains("anonymous"));

        // To get jwt settings, the SDK is reset and initialised again by hand, in the same steps
        // as TestSdk.initWithStandIn but with app id jwt-app.
        ZendeskConfig.INSTANCE.reset(context());
        ZendeskConfig.INSTANCE.setSdkOptions(new com.zendesk.stub.backend.StandInSdkOptions());
        Result<String> jwtInit = new Result<>();
        ZendeskConfig.INSTANCE.init(context(), mStandIn.getUrl(), "jwt-app", "client-id", jwtInit);
        jwtInit.get();
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("user-7"));
        Result<AccessToken> jwt = new Result<>();
        new ZendeskUserProvider().getAccessToken(jwt);
        // With matching settings, the JWT token request succeeds and its answer carries a user id.
        assertNotNull(jwt.get().getUserId());

        // Same settings, but an empty identifier fails with a reason naming the jwt user
        // identifier.
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity(""));
        Result<AccessToken> empty = new Result<>();
        new ZendeskUserProvider().getAccessToken(empty);
        assertTrue(empty.error().getReason().contains("jwt user identifier"));
    }

    @Test
    public void requestsAreCreatedListedAndAnswered() throws Exception {
        init(new AnonymousIdentity.Builder().build());
        ZendeskRequestProvider provider = new ZendeskRequestProvider();
        CreateRequest create = new CreateRequest();
        create.setSubject("Printer");
        create.setDescription("It jams");
        Result<Request> created = new Result<>();
        provider.createRequest(create, created);
        // This id links every later call in the test.
        String id = created.get().getId();

        // The status filter is a comma-separated list: the new request is found under new,open and
        // is absent under solved.
        Result<List<Request>> open = new Result<>();
        provider.getRequests("new,open", open);
        assertEquals(id, open.get().get(0).getId());
        Result<List<Request>> solved = new Result<>();
        provider.getRequests("solved", solved);
        assertTrue(solved.get().isEmpty());

        EndUserComment comment = new EndUserComment();
        comment.setValue("Still jams");
        Result<Request> commented = new Result<>();
        // Adding an end-user comment answers with the updated request, which the test expects to
        // be open.
        provider.addComment(id, comment, commented);
        assertEquals("open", commented.get().getStatus());
        Result<CommentsResponse> comments = new Result<>();
        // The new comment is expected at index 1, behind one earlier comment at index 0.
        provider.getComments(id, comments);
        assertEquals("Still jams", comments.get().getComments().get(1).getBody());
        // Fetching the single request by id returns the subject it was created with.
        Result<Request> one = new Result<>();
        provider.getRequest(id, one);
        assertEquals("Printer", one.get().getSubject());
    }

    @Test
    public void usersUploadsAndPush() throws Exception {
        init(new AnonymousIdentity.Builder().build());
        ZendeskUserProvider users = new ZendeskUserProvider();
        Result<List<String>> added = new Result<>();
        // Tag calls answer with the user's whole tag list after the change: adding vip and beta
        // gives both, and deleting vip leaves beta.
        users.addTags(Arrays.asList("vip", "beta"), added);
        assertEquals(Arrays.asList("vip", "beta"), added.get());
        Result<List<String>> deleted = new Result<>();
        users.deleteTags(Collections.singletonList("vip"), deleted);
        assertEquals(Collections.singletonList("beta"), deleted.get());
        Result<List<com.zendesk.sdk.model.UserField>> fields = new Result<>();
        // HelpDeskStandIn defines a field keyed plan; setUserFields sets it to gold, and the
        // answer map echoes the new value.
        users.getUserFields(fields);
        assertEquals("plan", fields.get().get(0).getKey());
        Result<Map<String, String>> set = new Result<>();
        users.setUserFields(Collections.singletonMap("plan", "gold"), set);
        assertEquals("gold", set.get().get("plan"));
        Result<User> user = new Result<>();
        // getUser reflects the earlier tag deletion, so the tag calls change what the server
        // holds.
        users.getUser(user);
        assertEquals(Collections.singletonList("beta"), user.get().getTags());

        // A three-byte temp file, so the upload answer must report a size of 3, boxed as a Long.
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Result<UploadResponse> upload = new Result<>();
        new ZendeskUploadProvider().uploadAttachment("shot.png", file, "image/png", upload);
        assertEquals(Long.valueOf(3), upload.get().getAttachment().getSize());
        // Deleting by the upload token answers 204. A second delete of the same token arrives
        // through onError with 404, so a token deletes only once.
        Result<Response> delete = new Result<>();
        new ZendeskUploadProvider().deleteAttachment(upload.get().getToken(), delete);
        assertEquals(204, delete.get().getStatus());
        Result<Response> again = new Result<>();
        new ZendeskUploadProvider().deleteAttachment(upload.get().getToken(), again);
        assertEquals(404, again.error().getStatus());

        // Both registration methods echo the identifier sent, whether a device id or a channel id;
        // disablePush answers 204.
        Result<PushRegistrationResponse> push = new Result<>();
        ZendeskConfig.INSTANCE.enablePushWithIdentifier("device-1", push);
        assertEquals("device-1", push.get().getIdentifier());
        Result<PushRegistrationResponse> channel = new Result<>();
        ZendeskConfig.INSTANCE.enablePushWithUAChannelId("channel-1", channel);
        assertEquals("channel-1", channel.get().getIdentifier());
        Result<Response> disable = new Result<>();
        ZendeskConfig.INSTANCE.disablePush("device-1", disable);
        assertEquals(204, disable.get().getStatus());
    }

    @Test
    public void helpCenterBrowsesSearchesAndListsByLabel() throws Exception {
        init(new AnonymousIdentity.Builder().build());
        ZendeskHelpCenterProvider provider = new ZendeskHelpCenterProvider();
        Result<List<Category>> categories = new Result<>();
        // Navigation chains ids: the first category's id fetches its two sections, and the first
        // section's id fetches its articles.
        provider.getCategories(categories);
        assertEquals("Getting started", categories.get().get(0).getName());
        Result<List<Section>> sections = new Result<>();
        provider.getSections(categories.get().get(0).getId(), sections);
        assertEquals(2, sections.get().size());
        Result<List<Article>> articles = new Result<>();
        provider.getArticles(sections.get().get(0).getId(), articles);
        assertEquals("Install the app", articles.get().get(0).getName());

        Result<List<SearchArticle>> search = new Result<>();
        // Search results carry their section, so the match for password can be checked by section
        // name.
        provider.searchArticles(new HelpCenterSearch.Builder().withQuery("password").build(), search);
        assertEquals("Your account", search.get().get(0).getSection().getName());
        Result<List<SearchArticle>> labelled = new Result<>();
        // Adding the setup label to the app query narrows the results to one article.
        provider.searchArticles(new HelpCenterSearch.Builder().withQuery("app").withLabelNames("setup").build(), labelled);
        assertEquals(1, labelled.get().size());

        // Listing by the account label returns two articles, and each result carries its category;
        // the second one's is Billing.
        ListArticleQuery query = new ListArticleQuery();
        query.setLabelNames("account");
        Result<List<SearchArticle>> listed = new Result<>();
        provider.listArticles(query, listed);
        assertEquals(2, listed.get().size());
        assertEquals("Billing", listed.get().get(1).getCategory().getName());
    }

    @Test
    public void unauthorizedAnswerClearsUserData() throws Exception {
        init(new AnonymousIdentity.Builder().build());
        // A token that HelpDeskStandIn answers with 401 is stored directly, so the next call sends
        // it instead of fetching a fresh one.
        SdkStorage.INSTANCE.identity().storeAccessToken(ZendeskGsonProvider.INSTANCE.getZendeskGson()
                .fromJson("{\"access_token\":\"revoked\"}", AccessToken.class));
        Result<List<Category>> categories = new Result<>();
        new ZendeskHelpCenterProvider().getCategories(categories);
        // After the 401, both identity and token are cleared, but the stored settings remain.
        assertEquals(401, categories.error().getStatus());
        assertNull(SdkStorage.INSTANCE.identity().getIdentity());
        assertNull(SdkStorage.INSTANCE.identity().getStoredAccessToken());
        assertNotNull(SdkStorage.INSTANCE.settings().getStoredSettings());
    }
}
