/*
 * Checks each rate-my-app rule on its own and then the RateMyAppRules chain. The rules are driven
 * through settings written straight into SdkStorage and through the launch counters in
 * RateMyAppStorage. storeSettings builds MobileSettings JSON with a fixed visits threshold of 2
 * plus the given enabled flag, duration and conversations flag, so a test can flip one condition
 * at a time. Rules read storage each time they are asked, so a single rule instance is reused
 * while the state changes under it.
 */
package com.zendesk.sdk.rating.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;

import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;
import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.storage.RateMyAppStorage;
import com.zendesk.sdk.storage.SdkStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateMyAppRulesTest {

    private final Context context = TestSdk.context();
    /**
     * Fetched after reset, so it is the counter storage the rules consult.
     */
    private RateMyAppStorage counters;

    @Before
    public void setUp() {
        TestSdk.reset();
        counters = SdkStorage.INSTANCE.rateMyApp();
    }

    /**
     * Duration is in milliseconds, as the DateUtils.DAY_IN_MILLIS argument below shows; 0 removes
     * the time condition.
     */
    private static void storeSettings(boolean enabled, long duration, boolean conversations) {
        SdkStorage.INSTANCE.settings().setStoredSettings(ZendeskGsonProvider.INSTANCE.getZendeskGson().fromJson(
                "{\"sdk\":{\"authentication\":\"anonymous\",\"rate_my_app\":{\"enabled\":" + enabled
                        + ",\"visits\":2,\"duration\":" + duration + ",\"android_store_url\":\"market://x\"},"
                        + "\"conversations\":{\"enabled\":" + conversations + "}}}", MobileSettings.class));
    }

    @Test
    public void settingsAndMetricsRules() {
        RateMyAppRule settings = new SettingsRateMyAppRule(context);
        RateMyAppRule metrics = new MetricsRateMyAppRule(context);
        // With no settings stored at all, both rules refuse.
        assertFalse(settings.permitsShowOfDialog());
        assertFalse(metrics.permitsShowOfDialog());
        storeSettings(false, 0, false);
        assertFalse(settings.permitsShowOfDialog());
        storeSettings(true, 0, false);
        assertTrue(settings.permitsShowOfDialog());

        // With visits at 2, one launch still refuses and the second permits.
        counters.incrementNumberOfLaunches();
        assertFalse(metrics.permitsShowOfDialog());
        counters.incrementNumberOfLaunches();
        assertTrue(metrics.permitsShowOfDialog());
        // A duration of one day refuses even though the launches are counted.
        storeSettings(true, DateUtils.DAY_IN_MILLIS, false);
        assertFalse(metrics.permitsShowOfDialog());
        // Duration is back to 0, yet having rated the current version refuses on its own.
        storeSettings(true, 0, false);
        counters.setRatedForCurrentVersion();
        assertFalse(metrics.permitsShowOfDialog());
    }

    @Test
    public void identityRule() {
        RateMyAppRule rule = new IdentityRateMyAppRule(context);
        storeSettings(true, 0, false);
        // Settings alone are not enough: with no identity set, the rule refuses.
        assertFalse(rule.permitsShowOfDialog());
        ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity("jwt"));
        assertTrue(rule.permitsShowOfDialog());
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().withEmailIdentifier("a@b.c").build());
        assertTrue(rule.permitsShowOfDialog());
        // An anonymous identity with no email refuses, unless conversations are enabled in the
        // settings.
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        assertFalse(rule.permitsShowOfDialog());
        storeSettings(true, 0, true);
        assertTrue(rule.permitsShowOfDialog());
    }

    @Test
    public void networkRule() {
        RateMyAppRule rule = new NetworkRateMyAppRule(context);
        // Robolectric starts with an active network, so the rule permits until the active network
        // info is set to null.
        assertTrue(rule.permitsShowOfDialog());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(rule.permitsShowOfDialog());
    }

    @Test
    public void rulesStopAtFirstRefusal() {
        // The last rule in the chain counts its calls, showing whether checking reached it.
        final int[] calls = new int[1];
        RateMyAppRule counted = new RateMyAppRule() {
            @Override
            public boolean permitsShowOfDialog() {
                calls[0]++;
                return true;
            }
        };
        // Puts every real rule into a permitting state: enabled, conversations on for the empty
        // anonymous identity, two launches and no duration.
        storeSettings(true, 0, true);
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        counters.incrementNumberOfLaunches();
        counters.incrementNumberOfLaunches();
        RateMyAppRules rules = new RateMyAppRules(new SettingsRateMyAppRule(context),
                new MetricsRateMyAppRule(context), new IdentityRateMyAppRule(context),
                new NetworkRateMyAppRule(context), counted);
        // All rules permit, so the counting rule runs exactly once.
        assertTrue(rules.checkRules());
        assertEquals(1, calls[0]);

        // After opting out, an earlier rule refuses, and the counting rule is not called again.
        counters.setDontShowAgain();
        assertFalse(rules.checkRules());
        assertEquals(1, calls[0]);
    }
}
