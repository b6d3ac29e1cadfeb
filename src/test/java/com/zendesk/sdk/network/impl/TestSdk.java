package com.zendesk.sdk.network.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zendesk.sdk.model.network.Identity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.stub.backend.HelpDeskStandIn;
import com.zendesk.stub.backend.StandInSdkOptions;

import java.util.concurrent.Callable;

/**
 * Test helper: a fresh SDK for each test, and waiting for callbacks on the main looper.
 */
public final class TestSdk {

    private TestSdk() {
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
     * Sets the SDK up as an app does against the stand-in: its URL, app id "anonymous-app", options
     * allowing cleartext, then the identity; returns once the settings are stored.
     */
    public static void initWithStandIn(HelpDeskStandIn standIn, Identity identity) throws Exception {
        ZendeskConfig.INSTANCE.setSdkOptions(new StandInSdkOptions());
        Result<String> result = new Result<>();
        ZendeskConfig.INSTANCE.init(context(), standIn.getUrl(), "anonymous-app", "client-id", result);
        result.get();
        ZendeskConfig.INSTANCE.setIdentity(identity);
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

    /**
     * A callback that keeps what it was given; get and error wait for it on the main looper.
     */
    public static class Result<T> extends ZendeskCallback<T> {
        private volatile boolean mDone;
        private T mValue;
        private ErrorResponse mError;

        @Override
        public void onSuccess(T result) {
            mValue = result;
            mDone = true;
        }

        @Override
        public void onError(ErrorResponse error) {
            mError = error;
            mDone = true;
        }

        public T get() throws Exception {
            idleUntil(() -> mDone);
            if (mError != null) {
                throw new AssertionError(mError.getStatus() + " " + mError.getReason());
            }
            return mValue;
        }

        public ErrorResponse error() throws Exception {
            idleUntil(() -> mDone);
            assertTrue("expected an error", mError != null);
            return mError;
        }
    }
}
