package com.zendesk.sdk.deeplinking.targets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.deeplinking.ZendeskDeepLinkingBroadcastReceiver;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class which contains all logic for creating a hidden call to an Activity.
 *
 * @param <E> specific {@link DeepLinkConfiguration} which takes care of the configuration of the Intent
 *
 */
public abstract class DeepLinkingTarget<E extends DeepLinkConfiguration> {

    private static final String LOG_TAG = DeepLinkingTarget.class.getSimpleName();

    /**
     * These keys tie getIntent to execute, which reads the same intent later in the receiver. Both
     * sides must use identical strings.
     */
    private static final String EXTRA_DEEP_LINK_TYPE = "extra_deeplink";
    private static final String EXTRA_BACK_STACK_ACTIVITIES = "extra_follow_up_activities";
    private static final String EXTRA_FALLBACK_ACTIVITY = "extra_fallback_activity";
    private static final String EXTRA_LOGGABLE = "extra_loggable";
    /**
     * The auth bundle carries the SDK settings and the user token, so execute can initialize
     * ZendeskConfig itself.
     */
    private static final String EXTRA_AUTH_BUNDLE = "extra_auth_bundle";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_APP_ID = "extra_appid";
    private static final String EXTRA_CLIENT_ID = "extra_client_id";
    private static final String EXTRA_USER_TOKEN = "extra_user_token";
    /**
     * Holds the subclass payload from getExtra, kept apart from the shared keys.
     */
    private static final String EXTRA_EXTRA_BUNDLE = "extra_extra_bundle";


    /**
     * Extends Intent of {@link #getIntent(Context, DeepLinkConfiguration)} with Bundle extra required to call
     * an Activity.
     * @param configuration contains all information about the Activity to be started
     * @return Bundle with all information so {@link #openTargetActivity(Context, DeepLinkConfiguration)} can open an Activity
     */
    @NonNull abstract Bundle getExtra(E configuration);


    /**
     * Actual logic which takes a Bundle and returns a valid {@link DeepLinkConfiguration}.
     * The Bundle is what the implementors of {@link #getExtra(DeepLinkConfiguration)} put into place.
     * @param bundle with the content which is necessary for the {@link DeepLinkConfiguration} to be reconstructed
     * @param config with the basic arrays of follow up and fallback activities
     * @return valid DeepLinkingTarget, if deep linking is available, null otherwise.
     */
    @Nullable abstract E extractConfiguration(@NonNull Bundle bundle, DeepLinkConfiguration config);


    /**
     * Layer which turns a given {@link DeepLinkConfiguration} into a 'real' {@link Activity}. E.g.
     * takes a configuration, constructs an Intent and fires it.
     * @param context Calling context, generally the BroadCastReceiver
     * @param configuration contains all Activity configuration information so the target Activity can be opened
     */
    abstract void openTargetActivity(Context context, @NonNull E configuration);

    /**
     * Create deeplinking Intent to be performed when the Zendesk SDK returns from a network
     * session where user information was made available. The intent will launch an BroadcastReceiver, which
     * will then perform the required operations to fetch the user details and launch the intended Activity.
     * <p />
     * Original intent can still be executed, e.g. if User information could not be recovered. In this case,
     * please provide a fallback Activity.
     * @param context Calling context, required to fetch user information via the {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @param configuration contains Intent/Extra information for the Activity which is to be opened
     * @return Intent with data and references to launch Intents
     */
    @Nullable
    public Intent getIntent(Context context, E configuration) {
        // Without initialization there is no url or ids to embed, so no intent is built.
        if (!ZendeskConfig.INSTANCE.isInitialized()) {
            return null;
        }
        return getIntent(context, configuration,
                ZendeskConfig.INSTANCE.getZendeskUrl(),
                ZendeskConfig.INSTANCE.getApplicationId(),
                ZendeskConfig.INSTANCE.getOauthClientId());
    }


    /**
     * Create deeplinking Intent to be performed when the Zendesk SDK returns from a network
     * session where user information was made available. The intent will launch an BroadcastReceiver, which
     * will then perform the required operations to fetch the user details and launch the intended Activity.
     * <p />
     * Original intent can still be executed, e.g. if User information could not be recovered. In this case,
     * please provide a fallback Activity.
     * @param context Calling context
     * @param configuration contains Intent/Extra information for the Activity which is to be opened
     * @param url Url where the SDK should point to
     * @param applicationId Application/Developer ID, specific to a Zendesk instance
     * @param clientId OAuth Client ID (Client Identifier), specific to a Zendesk instance
     * @return Intent with data and references to launch Intents
     */
    @Nullable
    public Intent getIntent(Context context, E configuration,
                            String url, String applicationId, String clientId) {
        // Explicit intent aimed at the deep linking receiver, which is expected to call execute.
        Intent deepLinkIntent = new Intent(context, ZendeskDeepLinkingBroadcastReceiver.class);

        // The current user token is captured now and compared again in applyAuthBundle. If a
        // different user is signed in by then, the fallback opens instead.
        final String userToken = getUserToken();
        // Only anonymous and JWT identities yield a token. Any other identity, or none, returns
        // null here.
        if (!StringUtils.hasLength(userToken)) {
            Logger.e(LOG_TAG, "No user configuration found");

            return null;
        }
        // The logging flag travels with the intent so execute logs the same way as the side that
        // created it.
        deepLinkIntent.putExtra(EXTRA_LOGGABLE, Logger.isLoggable());
        deepLinkIntent.putExtra(EXTRA_AUTH_BUNDLE, getAuthBundle(url, applicationId, clientId, userToken));
        deepLinkIntent.putExtra(EXTRA_DEEP_LINK_TYPE, configuration.getDeepLinkType());

        if (configuration.getFallbackActivity() != null) {
            // Implicit intents are rejected at creation, so the caller gets the
            // IllegalArgumentException instead of the receiver.
            checkIntent(configuration.getFallbackActivity());
            deepLinkIntent.putExtra(EXTRA_FALLBACK_ACTIVITY, configuration.getFallbackActivity());
        }
        if (configuration.getBackStackActivities() != null) {
            for (Intent intent : configuration.getBackStackActivities()) {
                checkIntent(intent);
            }
            // putParcelableArrayListExtra needs an ArrayList, which is why the public methods take
            // ArrayList rather than List.
            deepLinkIntent.putParcelableArrayListExtra(EXTRA_BACK_STACK_ACTIVITIES, configuration.getBackStackActivities());
        }

        // The bundle returned by getExtra is what extractConfiguration reads back in execute.
        deepLinkIntent.putExtra(EXTRA_EXTRA_BUNDLE, getExtra(configuration));

        return deepLinkIntent;
    }

    /**
     * Call should be initiated from a {@link ZendeskDeepLinkingBroadcastReceiver}.
     * <p/>
     * Will refresh the user state with the provided user identification, then fire up the provided
     * ticket/article Activity. If anything goes wrong at any point in time, {@code
     * fallbackActivity} will be launched instead.
     *
     * @param context                Emitting context (most probably a BroadCastReceiver)
     * @param intent                 Original intent
     * @return True when a chain of {@link Activity}s is launched, false if fallback {@link
     * Activity} was launched (or nothing if {@code fallbackActivity} could not be created)
     */
    public boolean execute(Context context, Intent intent) {

        // Restored first so everything logged below follows the creator's setting. A missing extra
        // means logging is off.
        Logger.setLoggable(intent.getBooleanExtra(EXTRA_LOGGABLE, false));

        Intent fallbackActivity = null;
        // The fallback is read before any validation so every failure path below can launch it.
        // Anything under this key that is not an Intent is ignored.
        if (intent.hasExtra(EXTRA_FALLBACK_ACTIVITY) && intent.getParcelableExtra(EXTRA_FALLBACK_ACTIVITY) instanceof Intent) {
            fallbackActivity = intent.getParcelableExtra(EXTRA_FALLBACK_ACTIVITY);
        }

        // Initializes ZendeskConfig and confirms the same user is still signed in. This must
        // happen before any SDK screen is opened.
        if (!applyAuthBundle(context, intent.getBundleExtra(EXTRA_AUTH_BUNDLE))) {
            Logger.e(LOG_TAG, "No valid auth bundle found");
            fireFallBackActivity(context, fallbackActivity);

            return false;
        }

        if (intent.hasExtra(EXTRA_DEEP_LINK_TYPE) && intent.getSerializableExtra(EXTRA_DEEP_LINK_TYPE) instanceof DeepLinkType) {
            DeepLinkType deepLinkType = (DeepLinkType) intent.getSerializableExtra(EXTRA_DEEP_LINK_TYPE);

            ArrayList<Intent> followUpActivities = new ArrayList<>();
            // Without the extra the list stays empty, so only the target's own parent stack is
            // built.
            if (intent.hasExtra(EXTRA_BACK_STACK_ACTIVITIES)) {
                followUpActivities = intent.getParcelableArrayListExtra(EXTRA_BACK_STACK_ACTIVITIES);
                for (Intent followUp : followUpActivities) {
                    // Follow-ups are checked again on receipt, and an implicit one throws here
                    // before anything is launched.
                    checkIntent(followUp);
                }
            }

            if (intent.hasExtra(EXTRA_EXTRA_BUNDLE) && intent.getBundleExtra(EXTRA_EXTRA_BUNDLE) != null) {
                Bundle extraBundle = intent.getBundleExtra(EXTRA_EXTRA_BUNDLE);
                // Carries only the shared fields. extractConfiguration adds the target-specific
                // payload.
                DeepLinkConfiguration config = new DeepLinkConfiguration(deepLinkType, followUpActivities, fallbackActivity);
                E configuration = extractConfiguration(extraBundle, config);
                // Null means the payload bundle held nothing the subclass could use.
                if (configuration == null) {
                    fireFallBackActivity(context, fallbackActivity);

                    return false;
                }

                // True is returned once the target is asked to open. The target may still open
                // nothing, as the article target does when it has no article.
                openTargetActivity(context, configuration);

                return true;
            } else {
                Logger.e(LOG_TAG, "No activity configuration found");

                fireFallBackActivity(context, fallbackActivity);

                return false;
            }
        } else {
            Logger.e(LOG_TAG, "No valid deep link type found");
            fireFallBackActivity(context, fallbackActivity);

            return false;
        }
    }

    /**
     * Build TaskStackBuilder, so a Stack of Activities will be opened.
     *
     * @param context    Emitting context (most probably a BroadCastReceiver)
     * @param followUpActivityIntents follow up Intents to be added to the separate task, generally the places
     *                    that should be visible when the user leaves the SDK.
     * @return TaskStackBuilder, with seperate activities added to it.
     */
    protected static TaskStackBuilder getTaskStackBuilder(Context context, List<Intent> followUpActivityIntents) {
        // Intents are stacked in list order, each preceded by its manifest parent chain. For
        // example, [A, B] gives A's parents, then A, then B's parents, then B. The list must not
        // be null.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        for (Intent intent : followUpActivityIntents) {
            taskStackBuilder.addNextIntentWithParentStack(intent);
        }

        return taskStackBuilder;
    }


    /**
     * Generates a auth Bundle so each {@link DeepLinkingTarget} won't
     * have to care the content of the Bundle.
     *
     * @param url Url where the SDK should point to
     * @param applicationId Application/Developer ID, specific to a Zendesk instance
     * @param clientId OAuth Client ID (Client Identifier), specific to a Zendesk instance
     * @return Bundle with information required to initialize the {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     */
    private Bundle getAuthBundle(String url, String applicationId, String clientId, String userToken) {
        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_APP_ID, applicationId);
        bundle.putString(EXTRA_CLIENT_ID, clientId);
        bundle.putString(EXTRA_USER_TOKEN, userToken);

        return bundle;
    }

    /**
     * Initializes the {@link com.zendesk.sdk.network.impl.ZendeskConfig} and
     * checks if user configuration has changed
     *
     * @param context Calling context
     * @param bundle Bundle containing UserIdentifier tokens and ZendeskConfig
     *               configuration information
     * @return true when Zendesk SDK was initialized and user haven't changed during refresh
     */
    private boolean applyAuthBundle(Context context, @Nullable Bundle bundle) {
        // All four values must be present and non-empty. A missing user token means the link
        // cannot be tied to a user.
        if (bundle == null ||
                !hasBundleValidStrings(bundle, EXTRA_CLIENT_ID, EXTRA_APP_ID, EXTRA_URL, EXTRA_USER_TOKEN)) {
            Logger.e(LOG_TAG, "Auth bundle content is invalid");
            return false;
        }

        // Initializes the SDK with the settings captured when the link was created.
        ZendeskConfig.INSTANCE.init(context,
                bundle.getString(EXTRA_URL),
                bundle.getString(EXTRA_APP_ID),
                bundle.getString(EXTRA_CLIENT_ID));


        // Stops a link built for one user from opening after another user has signed in. The
        // bundle token is known to be non-empty from the check above.
        if (!bundle.getString(EXTRA_USER_TOKEN).equals(getUserToken())) {
            Logger.e(LOG_TAG, "User configuration has changed");
            return false;
        }

        return true;
    }

    /**
     * Checks if bundle contains specific keys and if their content is a non-empty String
     *
     * @param bundle Bundle to be checked
     * @param keys   String array with queried keys
     * @return true when Bundle contains all keys with non-empty String values
     */
    private boolean hasBundleValidStrings(Bundle bundle, String... keys) {
        boolean isValid = true;
        // Every key is checked even after a failure; the result is the same as stopping early.
        for (String key : keys) {
            // getString yields null for a non-String value, so that also counts as invalid.
            if (!bundle.containsKey(key) || !StringUtils.hasLength(bundle.getString(key))) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Fetch current user identifier from {@link SdkStorage},
     * which can be used to check if one user refreshed the states
     *
     * @return current user identifier
     */
    private String getUserToken() {
        final Identity identity = SdkStorage.INSTANCE.identity().getIdentity();
        // Anonymous identities are keyed by their SDK guid, and JWT identities by their user
        // identifier.
        if (identity != null && identity instanceof AnonymousIdentity) {
            return ((AnonymousIdentity) identity).getSdkGuid();
        } else if (identity != null && identity instanceof JwtIdentity) {
            return ((JwtIdentity) identity).getJwtUserIdentifier();
        }

        // Any other identity type, or none, gives null. That blocks intent creation and fails the
        // later comparison.
        return null;
    }

    /**
     * Starts a Activity, presumably from browsable BroadcastReceiver.
     *
     * @param callingContext Context from emitting BroadCastReceiver
     * @param fallbackIntent Intent containing the Activity information which should be launched
     */
    private void fireFallBackActivity(Context callingContext, Intent fallbackIntent) {
        if (fallbackIntent != null) {
            // Throws IllegalArgumentException for an implicit intent, even on this failure path.
            checkIntent(fallbackIntent);
            // Required when starting an Activity from a non-Activity context such as a
            // BroadcastReceiver.
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callingContext.startActivity(fallbackIntent);
        }
    }

    /**
     * Checks if the Intent is explicit, e.g. one can deduct which Class the Intent is intended for.
     *
     * @param intent Intent to be checked
     * @throws IllegalArgumentException if Intent doesn't have a {@link ComponentName}
     */
    private void checkIntent(Intent intent) {
        // Applied to the fallback and to every follow-up intent, both when the link is created and
        // when it is executed.
        if (intent.getComponent() == null) {
            throw new IllegalArgumentException("Illegal Intent provided. " +
                    "Make sure that the provided Intent has a ComponentName. " +
                    "To achieve this you should for example this constructor: ``Intent(Context " +
                    "packageContext, Class<?> cls)``");
        }
    }

    /**
     * Check if the current Intent is a targeted to one of the existing deeplinking types
     * @param intent to be checked
     * @return targeted deeplinking type
     */
    public static DeepLinkType getDeepLinkType(Intent intent) {
        // Returns Unknown when the extra is missing or holds another type.
        if(intent.hasExtra(EXTRA_DEEP_LINK_TYPE) && intent.getSerializableExtra(EXTRA_DEEP_LINK_TYPE) instanceof DeepLinkType) {
            return  (DeepLinkType) intent.getSerializableExtra(EXTRA_DEEP_LINK_TYPE);
        }
        return DeepLinkType.Unknown;
    }
}
