/*
 * Schedules and runs a periodic background refresh of the SDK's mobile settings. startService
 * registers an inexact repeating alarm whose PendingIntent starts this service with the refresh
 * action. stopService rebuilds a matching PendingIntent and cancels it. Each delivery reaches
 * onHandleIntent on the IntentService worker thread. There the fetch is skipped when offline, when
 * global sync is off, or when the battery is low and settings are already stored. Otherwise it
 * asks ZendeskSdkSettingsProvider for settings, but only once ZendeskConfig is initialised.
 */
package com.zendesk.sdk.network.impl;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.network.SdkOptions;
import com.zendesk.sdk.power.PowerConfig;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.util.NetworkUtils;

/**
 * A configuration service that periodically requests the {@link com.zendesk.sdk.model.settings.MobileSettings}
 * through the {@link ZendeskSdkSettingsProvider}.
 *
 */
public class ConfigurationIntentService extends IntentService {

    private static final String LOG_TAG = ConfigurationIntentService.class.getSimpleName();

    /**
     * The alarm intent sets this action and onHandleIntent checks for it, so intents carrying any
     * other action do nothing.
     */
    private static final String ACTION_START_REFRESH = "com.zendesk.sdk.service.action.REFRESH_CONFIGURATION";

    /**
     * The update time in miliseconds.
     */
    private static final long UPDATE_HOURLY = 1000 * 60 * 60;
    /**
     * 1000 * 60 * 15 = 900000 ms. With ELAPSED_REALTIME the first trigger is a time since boot, so
     * this means 15 minutes after boot, not 15 minutes after scheduling. The repeat interval is
     * 3600000 ms.
     */
    private static final long TRIGGER_AFTER_15_MINUTES = 1000 * 60 * 15;

    /**
     * Let's use this as the service identification request code.
     */
    private static final int REFRESH_REQUEST_CODE = 1000;

    public ConfigurationIntentService() {
        // IntentService uses this name for its worker thread.
        super(LOG_TAG);
    }

    /**
     * Initialise the configuration service, an hourly repeating Alarm will be created.
     * This method will not create any refresh requests if the configuration service is disabled in the SDK options.
     *
     * @param context The current context for acquiring the alarm manager.
     */
    public static void startService(Context context) {
        boolean disabled = false;
        SdkOptions sdkOptions = ZendeskConfig.INSTANCE.getSdkOptions();

        // Only an explicit false from the service options disables scheduling. Null options or
        // null service options leave it enabled, and ZendeskConfig falls back to
        // DefaultSdkOptions, which report enabled.
        if (sdkOptions != null
                    && sdkOptions.getServiceOptions() != null
                    && !sdkOptions.getServiceOptions().isConfigurationServiceEnabled()) {
            disabled = true;
        }

        if (disabled) {
            Logger.w(LOG_TAG, "The settings service is disabled in your SDK Options. Please check to see if this is what you intended.");
            return;
        }

        Intent configurationIntent = new Intent(context, ConfigurationIntentService.class);
        configurationIntent.setAction(ACTION_START_REFRESH);

        // The PendingIntent is keyed by request code and intent. Repeated startService calls
        // therefore resolve to the same one, and AlarmManager replaces the existing alarm instead
        // of adding another.
        PendingIntent settingsIntent =
                PendingIntent.getService(context, REFRESH_REQUEST_CODE, configurationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Logger.d(LOG_TAG, "Alarm manager acquired, scheduling configuration updates");
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, TRIGGER_AFTER_15_MINUTES, UPDATE_HOURLY, settingsIntent);
        } else {
            Logger.w(LOG_TAG, "Could not get the Alarm manager, scheduled configuration updates will not work");
        }
    }

    /**
     * Allows the configuration service to be stopped at a later date
     *
     * @param context the required context
     */
    static void stopService(Context context) {
        Intent configurationIntent = new Intent(context, ConfigurationIntentService.class);
        configurationIntent.setAction(ACTION_START_REFRESH);

        // The action, target and request code must match startService so the PendingIntent
        // identifies the scheduled alarm for cancel.
        PendingIntent settingsIntent =
                PendingIntent.getService(context, REFRESH_REQUEST_CODE, configurationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Logger.d(LOG_TAG, "Alarm manager acquired, cancelling configuration updates");
            alarmManager.cancel(settingsIntent);
        } else {
            Logger.w(LOG_TAG, "Could not get the Alarm manager, scheduled configuration updates will not work");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (!NetworkUtils.isConnected(this)) {
            Logger.w(LOG_TAG, "No network is available, skipping fetching of SDK settings");
            return;
        }

        if (PowerConfig.getInstance(this).isGlobalSyncDisabled()) {
            Logger.w(LOG_TAG, "Global sync state is disabled, skipping fetching of SDK settings");
            return;
        }

        // Storage is initialised with the application context before its stored settings are read
        // on the next line.
        SdkStorage.INSTANCE.init(this.getApplicationContext());
        // Low battery only blocks the fetch when settings already exist. When nothing is stored,
        // the download goes ahead whatever the battery level.
        if (SdkStorage.INSTANCE.settings().getStoredSettings() != null && PowerConfig.getInstance(this).isBatteryLow()) {
            Logger.w(LOG_TAG, "Battery is low, skipping fetching of SDK settings");
            return;
        }

        // A null intent, or one with another action, falls through without fetching.
        if (intent != null && ACTION_START_REFRESH.equals(intent.getAction())) {
            if (ZendeskConfig.INSTANCE.isInitialized()) {
                Logger.d(LOG_TAG, "ZendeskConfig is initialized, proceeding to download settings");
                // The callback is null, so the result is not reported here.
                new ZendeskSdkSettingsProvider().getSettings(null);
            } else {
                Logger.w(LOG_TAG, "ZendeskConfig is not initialised, skipping settings download");
            }
        }
    }
}
