package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.SdkOptions;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.util.StageDetectionUtil;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.client.Response;

/**
 * The central configuration of the SDK.
 */
public enum ZendeskConfig {

    /**
     * Enum singleton holding process-wide mutable configuration. reset returns every field to its
     * default.
     */
    INSTANCE;

    private static final String LOG_TAG = "ZendeskConfiguration";
    private static final String SLASH = "/";

    private String mZendeskUrl;
    private String mOauthClientId;
    private String mApplicationId;
    @Nullable
    private List<CustomField> mCustomFields;
    @Nullable
    private Long mTicketFormId;
    private ZendeskFeedbackConfiguration mContactConfiguration;

    private boolean mInitialised;
    private Locale mDeviceLocale;
    private boolean mCoppaEnabled;
    private SdkOptions mSdkOptions;
    private boolean mDebug;

    @Nullable
    private List<Pair<String, String>> mUaHeaderSuffixes;
    // This a full user agent header for each request.
    private String mUserAgentHeader;


    /**
     * Configure the Sdk adapter and ensure all required properties are set.
     * If the SDK is already initialised, the call is skipped.
     *
     * @param context     A valid context.
     * @param zendeskUrl  The URL of the zendesk cloud instance i.e: https://support.example
     * @param appId       The App ID from Zendesk.
     * @param oauthClient The OAuth 2 Client ID from Zendesk.
     * @throws ZendeskConfigException If any of the required properties are null or empty this exception will be thrown.
     */
    public void init(Context context, String zendeskUrl, String appId, String oauthClient) {
        init(context, zendeskUrl, appId, oauthClient, null);
    }

    /**
     * Configure the Sdk adapter and ensure all required properties are set.
     * If the SDK is already initialised, the call is skipped.
     *
     * @param context     A valid context.
     * @param zendeskUrl  The URL of the zendesk cloud instance i.e: https://support.example
     * @param appId       The App ID from Zendesk.
     * @param oauthClient The OAuth 2 Client ID from Zendesk.
     * @param callback    A callback which will provide success or failure when the dependencies for this method (should
     *                    they not be already available) are resolved.
     * @throws ZendeskConfigException If any of the required properties are null or empty this exception will be thrown.
     */
    public void init(Context context, String zendeskUrl, String appId, String oauthClient,
                     @Nullable final ZendeskCallback<String> callback) {

        // Reset the user agent header and any suffixes
        mUserAgentHeader = null;
        // This runs before the initialised check, so even a skipped repeat init discards suffixes
        // added earlier.
        mUaHeaderSuffixes = null;

        // A repeat call reports success without validating or applying the new URL, app id or
        // client id.
        if (mInitialised) {
            String message = "ZendeskConfig is already initialised, skipping reinitialisation.";
            Logger.i(LOG_TAG, message);
            if (callback != null) {
                callback.onSuccess("ZendeskConfig is already initialised, skipping reinitialisation.");
            }
            return;
        }

        // Null or empty values throw before any field is assigned, leaving the previous state
        // untouched.
        if (context == null || !StringUtils.hasLength(zendeskUrl) ||
                !StringUtils.hasLength(appId) ||
                !StringUtils.hasLength(oauthClient)) {
            throw new ZendeskConfigException("Could not validate minimal configuration");
        }

        mZendeskUrl = zendeskUrl;
        mApplicationId = appId;
        mOauthClientId = oauthClient;
        try {
            // mDebug later selects the Env value in the user agent header.
            mDebug = StageDetectionUtil.isDebug(context);
        } catch (Exception exception) {
            //If we can't detect, we'll default to the debug staging mode.
            mDebug = true;
        }
        // The flag is set before storage and settings are ready, so isInitialized is already true
        // while a network fetch is pending.
        mInitialised = true;

        SdkStorage.INSTANCE.init(context);

        // With stored settings, the callback succeeds at once. Otherwise it waits for the
        // download, and download errors are passed through to it.
        if (SdkStorage.INSTANCE.settings().hasStoredSdkSettings()) {
            String message = "SDK is initialised from local settings";
            Logger.d(LOG_TAG, message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        } else {
            final String message = "SDK is initialised from network settings";
            new ZendeskSdkSettingsProvider().getSettings(new ZendeskCallback<MobileSettings>() {
                @Override
                public void onSuccess(MobileSettings settings) {
                    Logger.d(LOG_TAG, message);
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    Logger.e(LOG_TAG, error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }

        Logger.d(LOG_TAG, "Starting service for scheduled SDK settings updates");
        // Scheduling starts on both paths, without waiting for an asynchronous fetch to finish.
        ConfigurationIntentService.startService(context);
    }

    public boolean isInitialized() {
        return mInitialised;
    }

    /**
     * @return The Zendesk URL
     */
    public String getZendeskUrl() {
        return mZendeskUrl;
    }

    /**
     * @return The Zendesk OAuth Client ID
     */
    public String getOauthClientId() {
        return mOauthClientId;
    }

    /**
     * @return The Zendesk App ID
     */
    public String getApplicationId() {
        return mApplicationId;
    }

    /**
     * @return The stored SDK settings, or empty settings if none are stored.
     */
    public MobileSettings getSettings() {
        MobileSettings settings = SdkStorage.INSTANCE.settings().getStoredSettings();

        // Never returns null, so callers get empty settings instead.
        if (settings == null) {
            settings = new MobileSettings();
        }

        return settings;
    }

    /**
     * This checks to see if an identity has been stored
     *
     * @return true If we have a stored identity, false if not
     */
    public boolean isAuthenticationAvailable() {
        Identity identity = SdkStorage.INSTANCE.identity().getIdentity();
        return identity != null;
    }

    /**
     * The configuration used to configure the behaviour of the 'contact us' screen
     *
     * @return A current configuration, or null if none has been set
     */
    @Nullable
    public ZendeskFeedbackConfiguration getContactConfiguration() {
        return mContactConfiguration;
    }

    /**
     * Configuration to use for the 'contact us' screen
     *
     * @param contactConfiguration the contact us configuration
     */
    public void setContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
        mContactConfiguration = contactConfiguration;
    }

    /**
     * Set the end user and determine if we need to wipe previous stored user data.
     *
     * @param endUser The new identity to set
     */
    public void setIdentity(Identity endUser) {
        Identity previousEndUser = SdkStorage.INSTANCE.identity().getIdentity();

        // The first identity is stored without clearing any data.
        if (previousEndUser == null) {
            Logger.d(LOG_TAG, "No previous identity set, storing identity");
            SdkStorage.INSTANCE.identity().storeIdentity(endUser);
        } else {
            boolean endUserCleared = endUser == null;
            // equals decides whether the identity changed. Setting an equal identity does nothing.
            boolean endUserChanged = !previousEndUser.equals(endUser);

            if (!endUserCleared && !endUserChanged) {
                return;
            }

            Logger.d(LOG_TAG, String.format(Locale.US,
                    "Clearing user data. End user cleared: %s, end user changed: %s",
                    endUserCleared,
                    endUserChanged));

            // Clearing or changing the identity wipes user data before the new identity is stored,
            // so old data never sits alongside the new user.
            SdkStorage.INSTANCE.clearUserData();

            if (endUser != null) {
                Logger.d(LOG_TAG,"Identity has changed, storing new identity");
                if(endUser instanceof AnonymousIdentity) {
                    ((AnonymousIdentity) endUser).reloadGuid();
                }
                SdkStorage.INSTANCE.identity().storeIdentity(endUser);
            }
        }
    }

    /**
     * Set any custom fields which should be populated.
     *
     * @param customFields A list of custom fields
     */
    public void setCustomFields(List<CustomField> customFields) {
        this.mCustomFields = customFields;
    }

    /**
     * Retrieve the {@link CustomField}
     *
     * @return The list of {@link CustomField}
     */
    @Nullable
    public List<CustomField> getCustomFields() {
        return mCustomFields;
    }

    /**
     * Sets a ticket form which will be attached to the end user ticket
     *
     * @param ticketFormId The id (long) representing the desired ticket form
     */
    public void setTicketFormId(Long ticketFormId) {
        this.mTicketFormId = ticketFormId;
    }

    /**
     * Get the ticket form id of tickets submitted through the SDK
     *
     * @return a long {@link Long} of the ticket form id
     */
    @Nullable
    public Long getTicketFormId() {
        return mTicketFormId;
    }

    /**
     * Used to override the locale on the handset.
     *
     * @param deviceLocale The device local to use
     */
    public void setDeviceLocale(Locale deviceLocale) {
        this.mDeviceLocale = deviceLocale;

        // Before init, the locale is only recorded. After init, settings are fetched again with no
        // callback.
        if (mInitialised) {
            Logger.d(LOG_TAG, "Locale has been overridden, requesting new settings.");
            //Request settings again, the locale was overridden
            new ZendeskSdkSettingsProvider().getSettings(null);
        }
    }

    /**
     * @return the current override for the device locale
     */
    Locale getDeviceLocale() {
        // A null override falls back to the default locale at the time of each call.
        return mDeviceLocale == null ? Locale.getDefault() : mDeviceLocale;
    }

    /**
     * Used to enable COPPA mode within various SDK classes.
     * Enabling COPPA on an initialised SDK anonymises the stored identity.
     *
     * @param coppaEnabled A boolean value representing the compliance with the COPPA requirements.
     *                     True if COPPA is desired
     */
    public void setCoppaEnabled(boolean coppaEnabled) {
        this.mCoppaEnabled = coppaEnabled;

        // Only enabling on an initialised SDK anonymises the identity. Disabling never restores
        // it, and enabling before init only records the flag.
        if (this.mInitialised && coppaEnabled) {
            SdkStorage.INSTANCE.identity().anonymiseIdentity();
        }
    }

    /**
     * For developers to detect if certain features will scale back for COPPA compliance.
     *
     * @return The current state of COPPA for the SDK features.
     */
    public boolean isCoppaEnabled() {
        return this.mCoppaEnabled;
    }

    /**
     * Enable the device for push notifications.
     *
     * @param pushNotificationToken The identifier to be registered for push notifications.
     * @param callback              A callback for success or failure
     * @deprecated This method only delegates to {@link #enablePushWithIdentifier(String, ZendeskCallback)}.
     */
    @Deprecated
    public void enablePush(String pushNotificationToken,
                           @Nullable ZendeskCallback<PushRegistrationResponse> callback) {
        enablePushWithIdentifier(pushNotificationToken, callback);
    }

    /**
     * Enable the device for push notifications.
     *
     * @param pushNotificationToken The identifier to be registered for push notifications.
     * @param callback              A callback for success or failure
     */
    public void enablePushWithIdentifier(String pushNotificationToken,
                                         @Nullable ZendeskCallback<PushRegistrationResponse> callback) {
        // Before init the provider is never called, and the error is reported only when a callback
        // is given.
        if (mInitialised) {
            new ZendeskPushRegistrationProvider().registerDeviceWithIdentifier(
                    pushNotificationToken,
                    getDeviceLocale(),
                    callback);
        } else if (callback != null) {
            callback.onError(new ErrorResponseAdapter("Zendesk not initialized, skipping " +
                    "enablePush()"));
        }
    }

    /**
     * Enable the device for push notifications.
     *
     * @param pushNotificationToken The UA channel id to be registered for push notifications.
     * @param callback              A callback for success or failure
     **/
    public void enablePushWithUAChannelId(String pushNotificationToken,
                                         @Nullable ZendeskCallback<PushRegistrationResponse> callback) {
        if (mInitialised) {
            new ZendeskPushRegistrationProvider().registerDeviceWithUAChannelId(
                    pushNotificationToken,
                    getDeviceLocale(),
                    callback);
        } else if (callback != null) {
            callback.onError(new ErrorResponseAdapter("Zendesk not initialized, skipping " +
                    "enablePush()"));
        }
    }

    /**
     * Disable the device from receiving push notifications.
     *
     * @param identifier The id of the pushNotification or identifier to disable
     * @param callback   A callback for success or failure
     */
    public void disablePush(String identifier, @Nullable ZendeskCallback<Response> callback) {
        if (mInitialised) {
            new ZendeskPushRegistrationProvider().unregisterDevice(
                    identifier,
                    callback);
        } else if (callback != null) {
            callback.onError(new ErrorResponseAdapter("Zendesk not initialized, skipping " +
                    "disablePush()"));
        }
    }

    /**
     * Retrieves the configured Sdk Options or a default instance of {@link SdkOptions} if none
     * have been previously set.
     *
     * @return the configured SdkOptions or a default instance if none have been set.
     */
    public SdkOptions getSdkOptions() {
        // When unset, each call returns a new DefaultSdkOptions.
        return (mSdkOptions == null) ? new DefaultSdkOptions() : mSdkOptions;
    }

    /**
     * Sets any custom options which may enable or disable certain functionality in the SDK.
     *
     * @param sdkOptions The options to configure
     */
    public void setSdkOptions(SdkOptions sdkOptions) {
        this.mSdkOptions = sdkOptions;
    }

    /**
     * Adds a name-value suffix pair to the end of the User-Agent header for calls to the Zendesk SDK
     * backend.
     *
     * @param suffix A name-value Pair to add to the user agent suffix list.
     * @return True if the suffix was added to the header, false otherwise
     */
    boolean addUserAgentHeaderSuffix(Pair<String, String> suffix) {
        // Checks run in order: nulls, then characters, then length. The first failure logs and
        // rejects the suffix without changing the list.
        if (suffix == null || suffix.first == null || suffix.second == null) {
            Log.e(LOG_TAG, "User agent header suffix must be a valid non-null name-value pair." +
                    " Suffix not added.");
            return false;
        }

        if (suffixContainsInvalidCharacter(suffix)) {
            Log.e(LOG_TAG, "Neither element of the suffix Pair can contain a slash or a new line " +
                    "character. Suffix not added.");
            return false;
        }

        if (suffixWouldMakeHeaderTooLong(suffix)) {
            Log.e(LOG_TAG, "Header must be less than 1024 characters. Suffix not added.");
            return false;
        }

        if (mUaHeaderSuffixes == null) {
            mUaHeaderSuffixes = new ArrayList<>(1);
        }
        // Suffixes are kept in insertion order and duplicates are not filtered.
        mUaHeaderSuffixes.add(suffix);

        // Rebuilding after each add lets the next length check count every suffix added so far.
        buildUserAgentHeader();

        return true;
    }

    private boolean suffixContainsInvalidCharacter(Pair<String, String> suffix) {
        // A slash separates name from value in " name/value", and a line separator would break the
        // header line.
        return suffix.first.contains(SLASH) ||
                suffix.second.contains(SLASH) ||
                suffix.first.contains(StringUtils.LINE_SEPARATOR) ||
                suffix.second.contains(StringUtils.LINE_SEPARATOR);
    }

    private boolean suffixWouldMakeHeaderTooLong(Pair<String, String> suffix) {
        // Example: ("App", "2") gives " App/2", length 6. With a 40-character header the total is
        // 46, below 1024, so it is accepted. If the header has not been built yet, its base part
        // counts as 0.
        String suffixAsString = String.format(" %s/%s", suffix.first, suffix.second);
        int headerLength = (mUserAgentHeader == null ? 0 : mUserAgentHeader.length());

        return (suffixAsString.length() >= 1024 ||
                ((suffixAsString.length() + headerLength) >= 1024));
    }

    /**
     * Clears the list of user-agent header suffixes and rebuilds the header.
     */
    void clearUserAgentHeaderSuffixes() {
        if (mUaHeaderSuffixes != null) {
            mUaHeaderSuffixes.clear();
        }

        // Rebuild the header
        buildUserAgentHeader();
    }

    /**
     * Gets the full User-Agent Header that will be passed to calls to the Zendesk SDK backend.
     *
     * @return The full User-Agent Header
     */
    String getUserAgentHeader() {
        // The header is built lazily because init and reset set it to null.
        if (mUserAgentHeader == null) {
            buildUserAgentHeader();
        }
        return mUserAgentHeader;
    }

    private void buildUserAgentHeader() {
        // Before init, mDebug is false, so this reads "Production".
        String environment = ZendeskConfig.INSTANCE.isDevelopment() ? "Development" : "Production";

        StringBuilder headerBuilder = new StringBuilder(String.format(Locale.US,
                "Zendesk-SDK/%s Android/%d Env/%s",
                "1.4.2.2",
                Build.VERSION.SDK_INT,
                environment));

        if (CollectionUtils.isNotEmpty(mUaHeaderSuffixes)) {
            for (Pair<String, String> pair : mUaHeaderSuffixes) {
                headerBuilder.append(
                        String.format(
                                Locale.US,
                                " %s/%s",
                                pair.first,
                                pair.second)
                );
            }
        }
        mUserAgentHeader = headerBuilder.toString();
    }

    /**
     * Helps detect whether the SDK is running in a debug build.
     *
     * @return True if a debug build was detected (or detection failed), false otherwise
     */
    boolean isDevelopment() {
        return mDebug;
    }

    /**
     * Reset the configuration back to a default state.
     *
     * @param context A valid context
     */
    void reset(Context context) {
        Logger.d(LOG_TAG, "Tearing down ZendeskConfig");

        // In-memory fields are cleared first. Storage is then initialised before wiping, since
        // reset may run without a prior init.
        mInitialised = false;
        mZendeskUrl = null;
        mOauthClientId = null;
        mApplicationId = null;
        mCustomFields = null;
        mTicketFormId = null;
        mContactConfiguration = null;
        mDeviceLocale = null;
        mCoppaEnabled = false;
        mSdkOptions = null;
        mUaHeaderSuffixes = null;
        mUserAgentHeader = null;

        // Wipe the user data
        SdkStorage.INSTANCE.init(context);
        SdkStorage.INSTANCE.clearUserData();

        // Delete settings storage
        SdkStorage.INSTANCE.settings().deleteStoredSettings();

        // This builds an Intent equal to the one startService used, so the hourly alarm is
        // cancelled.
        ConfigurationIntentService.stopService(context);
    }
}
