/*
 * Tracks launches, the time of the first launch, the version the user rated and whether they
 * declined further prompts, each in its own SharedPreferences key. The launch and time checks read
 * their thresholds from the stored mobile settings, so both fail while no settings are stored. The
 * rated check compares against the app's current version code, so it resets after an update.
 */
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.RateMyAppSettings;

/**
 * The app's launches, the time of its first launch and the user's answers to the 'Rate My App'
 * dialog, weighed against the thresholds of the stored settings.
 */
public class RateMyAppStorage {

    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String RATED_VERSION = "rated_version";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    RateMyAppStorage(Context context, SharedPreferences preferences) {
        mContext = context;
        mPreferences = preferences;
    }

    /**
     * Counts one launch of the app; the first one also records the first launch time.
     */
    public void incrementNumberOfLaunches() {
        // Read and write happen in one step: a stored count of 2 becomes 3.
        SharedPreferences.Editor editor = mPreferences.edit()
                .putInt(LAUNCH_COUNT, mPreferences.getInt(LAUNCH_COUNT, 0) + 1);
        // Only the first counted launch records the time; later calls leave it unchanged.
        if (!mPreferences.contains(FIRST_LAUNCH_TIME)) {
            editor.putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    public boolean isNumberOfLaunchesMet() {
        RateMyAppSettings settings = getSettings();
        // Missing settings make this false; with visits set to 3, the third launch is the first
        // that passes (3 >= 3).
        return settings != null && mPreferences.getInt(LAUNCH_COUNT, 0) >= settings.getVisits();
    }

    public boolean isLaunchTimeMet() {
        RateMyAppSettings settings = getSettings();
        // The elapsed milliseconds since the first launch are compared directly with the settings'
        // duration. For example, a first launch at 1000 and a current time of 5000 pass a duration
        // of 3000, because 4000 >= 3000.
        return settings != null && mPreferences.contains(FIRST_LAUNCH_TIME)
                && System.currentTimeMillis() - mPreferences.getLong(FIRST_LAUNCH_TIME, 0) >= settings.getDuration();
    }

    public boolean isRatedForCurrentVersion() {
        // The default of -1 keeps this false until setRatedForCurrentVersion has run; a different
        // version code after an update makes it false again.
        return mPreferences.getInt(RATED_VERSION, -1) == getVersionCode();
    }

    public void setRatedForCurrentVersion() {
        mPreferences.edit().putInt(RATED_VERSION, getVersionCode()).apply();
    }

    public boolean isDontShowAgain() {
        return mPreferences.getBoolean(DONT_SHOW_AGAIN, false);
    }

    public void setDontShowAgain() {
        mPreferences.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
    }

    private RateMyAppSettings getSettings() {
        MobileSettings settings = SdkStorage.INSTANCE.settings().getStoredSettings();
        return settings == null ? null : settings.getSdkSettings().getRateMyAppSettings();
    }

    private int getVersionCode() {
        try {
            // If the app's own package cannot be found, the version code falls back to 0.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
