/*
 * Tests ZendeskConfig with no server started: init from settings already in storage, reset, how
 * identity changes treat the stored access token, COPPA anonymising, checks on user-agent
 * suffixes, and the error when push is enabled before init. Callback outcomes are recorded as
 * strings in results, so each test compares the exact sequence. setUp resets the ZendeskConfig and
 * SdkStorage singletons, which every test reads and writes.
 */
package com.zendesk.sdk.network.impl;

import static org.junit.Assert.*;

import android.util.Pair;

import com.google.gson.Gson;
import com.zendesk.sdk.model.AuthenticationType;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZendeskConfigTest {

    /**
     * The singleton itself, shared by every test, which is why setUp must reset it.
     */
    private final ZendeskConfig config = ZendeskConfig.INSTANCE;
    private final Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
    /**
     * JUnit creates a new test instance per method, so this list starts empty in each test.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Typed Object so one callback can be raw-cast for both init's and push's callbacks; each
     * outcome is appended as "ok <result>" or "error <reason>".
     */
    private final ZendeskCallback<Object> callback = new ZendeskCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            results.add("ok " + result);
        }

        @Override
        public void onError(ErrorResponse error) {
            results.add("error " + error.getReason());
        }
    };

    @Before
    public void setUp() {
        TestSdk.reset();
    }

    /**
     * Storage is initialised with the context before settings are written to it. With anonymous
     * settings already stored, init reports success from them at once, as the next test shows
     * without idling the looper.
     */
    private void initFromStoredSettings() {
        SdkStorage.INSTANCE.init(TestSdk.context());
        SdkStorage.INSTANCE.settings().setStoredSettings(gson.fromJson(
                "{\"sdk\":{\"authentication\":\"anonymous\"}}", MobileSettings.class));
        config.init(TestSdk.context(), "http://127.0.0.1:9", "app", "client", (ZendeskCallback) callback);
    }

    @Test
    public void initFromStoredSettingsAndResetToDefaults() {
        initFromStoredSettings();
        assertEquals(Arrays.asList("ok SDK is initialised from local settings"), results);
        assertTrue(config.isInitialized());
        assertEquals(AuthenticationType.ANONYMOUS, config.getSettings().getSdkSettings().getAuthentication());

        // An identity is set first so reset is shown to clear authentication state as well:
        // afterwards init state, URL, stored settings and authentication availability are all
        // gone.
        config.setIdentity(new JwtIdentity("jwt"));
        config.reset(TestSdk.context());
        assertFalse(config.isInitialized());
        assertNull(config.getZendeskUrl());
        assertFalse(SdkStorage.INSTANCE.settings().hasStoredSdkSettings());
        assertFalse(config.isAuthenticationAvailable());
    }

    @Test
    public void identityChangeWipesAccessToken() {
        IdentityStorage storage = SdkStorage.INSTANCE.identity();
        AccessToken token = gson.fromJson("{\"access_token\":\"t\"}", AccessToken.class);
        config.setIdentity(new AnonymousIdentity.Builder().withEmailIdentifier("a@b.c").build());
        storage.storeAccessToken(token);

        // An identity equal by value to the stored one (separately built, same email) leaves the
        // token in place.
        config.setIdentity(new AnonymousIdentity.Builder().withEmailIdentifier("a@b.c").build());
        assertEquals("t", storage.getStoredAccessToken().getAccessToken());

        // A different identity wipes the token and is itself stored.
        config.setIdentity(new JwtIdentity("jwt"));
        assertNull(storage.getStoredAccessToken());
        assertEquals(new JwtIdentity("jwt"), storage.getIdentity());

        // A null identity clears both the token and the identity.
        storage.storeAccessToken(token);
        config.setIdentity(null);
        assertNull(storage.getStoredAccessToken());
        assertNull(storage.getIdentity());
    }

    @Test
    public void coppaAfterInitAnonymisesIdentity() {
        config.setIdentity(new AnonymousIdentity.Builder().withNameIdentifier("Ann")
                .withEmailIdentifier("a@b.c").build());
        // The guid is captured before COPPA is applied, to show later that anonymising keeps it.
        String guid = ((AnonymousIdentity) SdkStorage.INSTANCE.identity().getIdentity()).getSdkGuid();
        // Before init, enabling COPPA leaves the stored name untouched.
        config.setCoppaEnabled(true);
        assertEquals("Ann", ((AnonymousIdentity) SdkStorage.INSTANCE.identity().getIdentity()).getName());

        initFromStoredSettings();
        // After init, enabling COPPA removes name and email but keeps the same sdk guid.
        config.setCoppaEnabled(true);
        AnonymousIdentity identity = (AnonymousIdentity) SdkStorage.INSTANCE.identity().getIdentity();
        assertNull(identity.getName());
        assertNull(identity.getEmail());
        assertEquals(guid, identity.getSdkGuid());
    }

    @Test
    public void userAgentSuffixesAreChecked() {
        String header = config.getUserAgentHeader();
        assertTrue(header, header.startsWith("Zendesk-SDK/1.4.2.2 Android/"));
        // Three rejected suffixes: a value containing a slash, a name containing a newline, and a
        // value of 1100 characters. Each returns false and leaves the header unchanged.
        char[] longValue = new char[1100];
        Arrays.fill(longValue, 'x');

        assertFalse(config.addUserAgentHeaderSuffix(new Pair<>("App", "1/2")));
        assertFalse(config.addUserAgentHeaderSuffix(new Pair<>("App\n", "2")));
        assertFalse(config.addUserAgentHeaderSuffix(new Pair<>("App", new String(longValue))));
        assertEquals(header, config.getUserAgentHeader());

        // An accepted suffix is appended as " name/value", after a space.
        assertTrue(config.addUserAgentHeaderSuffix(new Pair<>("App", "2")));
        assertEquals(header + " App/2", config.getUserAgentHeader());
    }

    @Test
    public void enablePushBeforeInitReportsError() {
        // Without init, enablePush reports through onError instead of throwing.
        config.enablePushWithIdentifier("token", (ZendeskCallback) callback);
        assertEquals(Arrays.asList("error Zendesk not initialized, skipping enablePush()"), results);
    }
}
