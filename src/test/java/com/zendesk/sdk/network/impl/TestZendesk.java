package com.zendesk.sdk.network.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helper: a fresh SDK for each test, and waiting for callbacks on the main looper.
 */
public final class TestZendesk {

    private TestZendesk() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns ZendeskConfig and the SDK's storage to their defaults.
     */
    public static void reset() {
        ZendeskConfig.INSTANCE.reset(context());
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
