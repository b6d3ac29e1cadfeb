package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;

/**
 * The SDK's persistent storage, kept in SharedPreferences so it survives a restart. init must run
 * before any other call; calling it again with the same application is harmless.
 */
public enum SdkStorage {

    INSTANCE;

    private Context mContext;
    private IdentityStorage mIdentityStorage;
    private SdkSettingsStorage mSettingsStorage;
    private RateMyAppStorage mRateMyAppStorage;

    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (mContext != appContext) {
            mContext = appContext;
            mIdentityStorage = new IdentityStorage(preferences(appContext, "sdk-identity"));
            mSettingsStorage = new SdkSettingsStorage(preferences(appContext, "sdk-settings"));
            mRateMyAppStorage = new RateMyAppStorage(appContext, preferences(appContext, "sdk-rate-my-app"));
        }
    }

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static Gson gson() {
        return ZendeskGsonProvider.INSTANCE.getZendeskGson();
    }

    public IdentityStorage identity() {
        return mIdentityStorage;
    }

    public SdkSettingsStorage settings() {
        return mSettingsStorage;
    }

    public RateMyAppStorage rateMyApp() {
        return mRateMyAppStorage;
    }

    /**
     * Wipes what belongs to the current user: the identity and its access token.
     */
    public void clearUserData() {
        mIdentityStorage.clear();
    }
}
