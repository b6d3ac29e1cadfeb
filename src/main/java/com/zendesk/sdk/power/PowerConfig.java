package com.zendesk.sdk.power;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.support.annotation.NonNull;

import com.zendesk.logger.Logger;

import java.util.Locale;

/**
 * {@link PowerConfig} encapsulates various configuration details related to the phones
 * battery and power saving options
 */
public class PowerConfig {
    private static final String LOG_TAG = PowerConfig.class.getSimpleName();
    public static final float FIFTEEN_PERCENT_BATTERY_CHARGE = 0.15f;
    public static final float THIRTY_PERCENT_BATTERY_CHARGE = 0.3f;
    /**
     * Built once by getInstance; the battery state is captured at that point and afterwards
     * changes only through setBatteryOk.
     */
    private static PowerConfig sInstance;
    private boolean mBatteryOk;
    private boolean mHasReadSyncSettingsPermission;

    private PowerConfig(Context context) {
        Logger.d(LOG_TAG, "PowerConfig is initialising...");
        final IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the current sticky battery intent without registering anything,
        // so nothing has to be unregistered later.
        final Intent batteryStatus = context.getApplicationContext().registerReceiver(null, intentfilter);

        if(batteryStatus == null) {
            Logger.w(LOG_TAG, "Battery status is unknown, assuming it is ok...");
            // An unknown battery state counts as ok.
            mBatteryOk = true;
        } else {
            final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The cast avoids integer division. For example, level 45 with scale 100 gives 0.45.
            final float batteryPct = (float) level / scale;
            // Only AC counts as charging here; USB or wireless charging falls back to the 30%
            // threshold. For example, 20% on AC is ok, but 20% on USB is not.
            final boolean chargingOnAC = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC;

            Logger.d(LOG_TAG, String.format(Locale.US, "Ac charging is %s and battery capacity is %s",
                    chargingOnAC, batteryPct));

            // If on AC charge then its fine above 15%, otherwise 30%.
            mBatteryOk = (chargingOnAC && batteryPct > FIFTEEN_PERCENT_BATTERY_CHARGE) ||
                    batteryPct > THIRTY_PERCENT_BATTERY_CHARGE;
            Logger.d(LOG_TAG,
                    String.format(Locale.US, "Initial battery state is OK?: %s", mBatteryOk));
        }


        // checkCallingOrSelfPermission also covers the calling process, not only this package.
        this.mHasReadSyncSettingsPermission =
                PackageManager.PERMISSION_GRANTED ==
                        context.checkCallingOrSelfPermission(Manifest.permission.READ_SYNC_SETTINGS);

        Logger.d(LOG_TAG, String.format(Locale.US,"Has permission to read sync settings: %s",
                mHasReadSyncSettingsPermission));

    }

    /**
     * Retrieve the singleton instance of {@link com.zendesk.sdk.power.PowerConfig}, note
     * the application context given with <code>context</code> will be used
     * to retrieve all necessary information, so using <code>null</code> is not permitted.
     * @param context the context, cannot be <code>null</code>
     * @return the singleton instance
     */
    public static synchronized PowerConfig getInstance(@NonNull Context context) {
        // Synchronized, so only one instance is ever created; contexts passed on later calls are
        // ignored.
        if(sInstance == null) {
            sInstance = new PowerConfig(context);
        }
        return sInstance;
    }

    /**
     * @return <code>true</code> if the battery is ok, otherwise <code>false</code>
     */
    public boolean isBatteryOk() {
        return mBatteryOk;
    }

    /**
     * @return <code>true</code> if the battery is low, otherwise <code>false</code>
     */
    public boolean isBatteryLow() {
        return !isBatteryOk();
    }

    /**
     * Update the state of the battery
     * @param batteryOk is the new state of the battery ok?
     */
    void setBatteryOk(boolean batteryOk) {
        // Package-private, so only code in this package can override the value captured at
        // start-up.
        Logger.d(LOG_TAG, "Setting batteryOk to: " + batteryOk);
        this.mBatteryOk = batteryOk;
    }

    /**
     * Check the current status of the global sync controls.
     * Without the permission to read sync settings, global sync is assumed to be on.
     * @return <code>true</code> if global sync is on, otherwise <code>false</code>
     */
    public boolean isGlobalSyncEnabled() {
        // Without the permission, sync is reported as on, so callers go ahead rather than stall.
        if(mHasReadSyncSettingsPermission) {
            return ContentResolver.getMasterSyncAutomatically();
        } else {
            return true;
        }
    }

    /**
     * Opposite of {@link PowerConfig#isGlobalSyncEnabled()}
     * @return <code>true</code> if globa sync is disabled, otherwise <code>false</code>
     * @see PowerConfig#isGlobalSyncEnabled()
     */
    public boolean isGlobalSyncDisabled() {
        return !isGlobalSyncEnabled();
    }
}
