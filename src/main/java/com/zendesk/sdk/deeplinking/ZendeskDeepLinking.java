package com.zendesk.sdk.deeplinking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.zendesk.sdk.deeplinking.actions.Action;
import com.zendesk.sdk.deeplinking.actions.ActionData;
import com.zendesk.sdk.deeplinking.actions.ActionHandler;
import com.zendesk.sdk.deeplinking.actions.ActionRefreshComments;
import com.zendesk.sdk.deeplinking.actions.ActionType;
import com.zendesk.sdk.deeplinking.targets.ArticleConfiguration;
import com.zendesk.sdk.deeplinking.targets.DeepLinkingTargetArticle;
import com.zendesk.sdk.deeplinking.targets.DeepLinkingTargetRequest;
import com.zendesk.sdk.deeplinking.targets.RequestConfiguration;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Singleton to register and deregister listeners on user actions
 *
 * @see ActionHandler
 */
public enum ZendeskDeepLinking {

    /**
     * One shared registry, so handlers registered from any screen are all visible to
     * refreshComments.
     */
    INSTANCE;

    /**
     * Weak keys let a handler that is never unregistered be collected and dropped from the map.
     * The map is not synchronized, so register, unregister and refreshComments must not overlap
     * across threads.
     */
    private WeakHashMap<ActionHandler, Action[]> mActiveHandlers;

    ZendeskDeepLinking() {
        mActiveHandlers = new WeakHashMap<>();
    }

    /**
     * Register to get callbacks from user interactions. They will be notified after the action has started
     *
     * @param actions Action interactions which should be handled
     */
    public void registerAction(ActionHandler handler, Action... actions) {
        // Registering the same handler again replaces its earlier actions rather than adding to
        // them. With no actions an empty array is stored, and the handler never matches.
        mActiveHandlers.put(handler, actions);
    }

    /**
     * Deregister a listener, e.g. if it doesn't need updates anymore (Activity hidden)
     *
     * @param handler Object which should not get updates anymore
     */
    public void unregisterAction(ActionHandler handler) {
        // Removing a handler that was never registered does nothing. Callbacks already posted to
        // the main thread still run for it.
        mActiveHandlers.remove(handler);
    }


    /**
     * Request that comments are refreshed for a given request.
     *
     * @param requestId ID of the request to be updated.
     *
     * @return True when one or more {@link ActionHandler} is handling this request, false otherwise.
     */
    public boolean refreshComments(final String requestId){
        // The request id is wrapped in the same data type a registered ActionRefreshComments
        // holds, so canHandleData can compare the two ids.
        final ActionRefreshComments.ActionRefreshCommentsData actionData = new ActionRefreshComments.ActionRefreshCommentsData(requestId);
        // Matching is checked first so the return value says whether anyone listens. The matching
        // entries are computed again inside execute.
        final boolean canHandle = canHandle(ActionType.RELOAD_COMMENT_STREAM, actionData);
        if(canHandle) {
            // Callbacks are posted to the main thread, so they run after this method has returned,
            // not during it.
            execute(ActionType.RELOAD_COMMENT_STREAM, actionData);
        }

        return canHandle;
    }

    /* DEEPLINKING CONFIGURATION */

    /**
     * Build a deeplinking Intent which will open the Zendesk SDK ticket request screen.
     *
     * @param context the calling Context, required to configure the Zendesk SDK using the provided
     *                {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @see DeepLinkingTargetRequest#getIntent(Context, DeepLinkConfiguration, String, String, String)
     * @see ZendeskConfig
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                                was launched from a notification, each one of the intent launch different activities
     *                                based on there ComponentName, e.g. a list of requests where each entry
     *                                should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param requestId ID of the request to be opened
     * @param locale locale override in the case that you do not wish to use the device locale
     *
     * @return deeplink to view a request, null if the intent cannot be created
     */
    @Nullable
    public Intent getRequestIntent(Context context,
                                   String requestId,
                                   @Nullable String locale,
                                   @Nullable ArrayList<Intent> followUpActivityIntents,
                                   @Nullable Intent fallbackActivityIntent) {
        // Returns null when ZendeskConfig is not initialized or no anonymous or JWT identity is
        // stored. A fallback or follow-up intent without a ComponentName throws
        // IllegalArgumentException.
        RequestConfiguration configuration = new RequestConfiguration(requestId, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetRequest target = new DeepLinkingTargetRequest();

        return target.getIntent(context, configuration);
    }

    /**
     * Build a deeplinking Intent which will open the Zendesk SDK ticket request screen.
     *
     * @param context                the calling Context, required to configure the Zendesk SDK using the provided
     *                               {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                               was launched from a notification, each one of the intent launch different activities
     *                               based on there ComponentName, e.g. a list of requests where each entry
     *                               should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param requestId              ID of the request to be opened
     * @param locale                 locale override in the case that you do not wish to use the device locale
     * @param zendeskUrl             Zendesk url to access mobile sdk
     * @param applicationId          Application/Developer ID, specific to a Zendesk instance
     * @param oauthClientId          OAuth Client ID (Client Identifier), specific to a Zendesk instance
     * @return deeplink to view a request, null if the intent cannot be created
     */
    public Intent getRequestIntent(Context context,
                                   String requestId,
                                   @Nullable String locale,
                                   @Nullable ArrayList<Intent> followUpActivityIntents,
                                   @Nullable Intent fallbackActivityIntent,
                                   String zendeskUrl, String applicationId, String oauthClientId) {

        // Takes the url and ids from the arguments instead of ZendeskConfig, so no initialization
        // is needed. It still returns null when no user identity is stored.
        RequestConfiguration configuration = new RequestConfiguration(requestId, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetRequest target = new DeepLinkingTargetRequest();

        return target.getIntent(context, configuration, zendeskUrl, applicationId, oauthClientId);
    }

    /**
     * Build a deeplinking Intent which will open the Zendesk SDK article screen.
     *
     * @param context the calling Context, required to configure the Zendesk SDK using the provided
     *                {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @see DeepLinkingTargetArticle#getIntent(Context, DeepLinkConfiguration, String, String, String)
     * @see ZendeskConfig
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                                was launched from a notification, each one of the intent launch different activities
     *                                based on there ComponentName, e.g. a list of requests where each entry
     *                                should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param article article to be opened
     * @param locale locale override in the case that you do not wish to use the device locale
     *
     * @return deeplink to view a request, null if the intent cannot be created
     */
    @Nullable
    public Intent getArticleIntent(Context context,
                                   Article article,
                                   @Nullable String locale,
                                   @Nullable ArrayList<Intent> followUpActivityIntents,
                                   @Nullable Intent fallbackActivityIntent) {

        // Same rules as the request variant: null without initialization or identity, and
        // IllegalArgumentException for an implicit fallback or follow-up intent.
        ArticleConfiguration configuration = new ArticleConfiguration(article, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetArticle target = new DeepLinkingTargetArticle();

        return target.getIntent(context, configuration);
    }

    /**
     * Build a deeplinking Intent which will open the Zendesk SDK article screen.
     *
     * @param context                the calling Context, required to configure the Zendesk SDK using the provided
     *                               {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                               was launched from a notification, each one of the intent launch different activities
     *                               based on there ComponentName, e.g. a list of requests where each entry
     *                               should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param article                article to be opened
     * @param locale                 locale override in the case that you do not wish to use the device locale
     * @param zendeskUrl             Zendesk url to access mobile sdk
     * @param applicationId          Application/Developer ID, specific to a Zendesk instance
     * @param oauthClientId          OAuth Client ID (Client Identifier), specific to a Zendesk instance
     * @return deeplink to view a request, null if the intent cannot be created
     */
    public Intent getArticleIntent(Context context,
                                   Article article,
                                   @Nullable String locale,
                                   @Nullable ArrayList<Intent> followUpActivityIntents,
                                   @Nullable Intent fallbackActivityIntent,
                                   String zendeskUrl, String applicationId, String oauthClientId) {

        // Skips the ZendeskConfig check, but null is still returned when no user identity is
        // stored.
        ArticleConfiguration configuration = new ArticleConfiguration(article, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetArticle target = new DeepLinkingTargetArticle();

        return target.getIntent(context, configuration, zendeskUrl, applicationId, oauthClientId);
    }


    /**
     * Build a deeplinking Intent which will open the Zendesk SDK article screen.
     *
     * @param context the calling Context, required to configure the Zendesk SDK using the provided
     *                {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @see DeepLinkingTargetArticle#getIntent(Context, DeepLinkConfiguration, String, String, String)
     * @see ZendeskConfig
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                                was launched from a notification, each one of the intent launch different activities
     *                                based on there ComponentName, e.g. a list of requests where each entry
     *                                should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param simpleArticle article to be opened
     * @param locale locale override in the case that you do not wish to use the device locale
     *
     * @return deeplink to view a request, null if the intent cannot be created
     */
    @Nullable
    public Intent getArticleIntent(Context context,
                                   SimpleArticle simpleArticle,
                                   String locale,
                                   ArrayList<Intent> followUpActivityIntents,
                                   Intent fallbackActivityIntent) {

        // Only the SimpleArticle is stored. The configuration's Article stays null, so the target
        // sends the simple form.
        ArticleConfiguration configuration = new ArticleConfiguration(simpleArticle, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetArticle target = new DeepLinkingTargetArticle();

        return target.getIntent(context, configuration);
    }

    /**
     * Build a deeplinking Intent which will open the Zendesk SDK article screen.
     *
     * @param context                the calling Context, required to configure the Zendesk SDK using the provided
     *                               {@link com.zendesk.sdk.network.impl.ZendeskConfig}
     * @param followUpActivityIntents follow up activity intent to be launched when user leaves the page, e.g. if it
     *                               was launched from a notification, each one of the intent launch different activities
     *                               based on there ComponentName, e.g. a list of requests where each entry
     *                               should point to the correct request.
     * @param fallbackActivityIntent activity which should be loaded if refreshing the session failed
     * @param simpleArticle          article to be opened
     * @param locale                 locale override in the case that you do not wish to use the device locale
     * @param zendeskUrl             Zendesk url to access mobile sdk
     * @param applicationId          Application/Developer ID, specific to a Zendesk instance
     * @param oauthClientId          OAuth Client ID (Client Identifier), specific to a Zendesk instance
     * @return deeplink to view a request, null if the intent cannot be created
     */
    public Intent getArticleIntent(Context context,
                                   SimpleArticle simpleArticle,
                                   String locale,
                                   ArrayList<Intent> followUpActivityIntents,
                                   Intent fallbackActivityIntent,
                                   String zendeskUrl, String applicationId, String oauthClientId) {

        // Same as the other SimpleArticle variant, but the SDK settings come from the arguments
        // instead of ZendeskConfig.
        ArticleConfiguration configuration = new ArticleConfiguration(simpleArticle, locale, followUpActivityIntents, fallbackActivityIntent);
        DeepLinkingTargetArticle target = new DeepLinkingTargetArticle();

        return target.getIntent(context, configuration, zendeskUrl, applicationId, oauthClientId);
    }

    /* PRIVATE DEEPLINKING */

    private void execute(final ActionType type, final ActionData data) {
        // Each entry holds only the actions that matched, so a handler's non-matching actions are
        // not run.
        List<Map.Entry<ActionHandler, Action[]>> activeHandlers = getCompatibleEntries(type, data);

        for(Map.Entry<ActionHandler, Action[]> entry : activeHandlers) {

            for(final Action action : entry.getValue()) {
                // Each action is posted separately to the main looper. The handler is therefore
                // always called on the UI thread, even when refreshComments runs on a background
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The entry holds the handler strongly until this runs. Precondition: the
                        // handler registered with an action must implement that action's listener
                        // type, or the generic cast inside execute throws ClassCastException on
                        // the main thread.
                        action.execute(entry.getKey(), data);
                    }
                });
            }
        }
    }


    private List<Map.Entry<ActionHandler, Action[]>> getCompatibleEntries(ActionType type, ActionData data) {
        List<Map.Entry<ActionHandler, Action[]>> handlers = new ArrayList<>();
        // Handlers collected since registration no longer appear in this iteration and are
        // skipped.
        for(Map.Entry<ActionHandler, Action[]> entry: mActiveHandlers.entrySet()) {
            List<Action> actions = new ArrayList<>();
            for(Action action: entry.getValue()) {
                // The type is compared before canHandleData, so each action only receives data of
                // the kind its type implies.
                if(action.getActionType() == type && action.canHandleData(data)) {
                    actions.add(action);
                }
            }

            if(actions.size() > 0) {
                // A new entry is built because the matched subset differs from the registered
                // array. It holds the handler strongly while the list is in use.
                final Map.Entry<ActionHandler, Action[]> actionEntry = new AbstractMap.SimpleEntry<>(entry.getKey(),
                        actions.toArray(new Action[actions.size()]));
                handlers.add(actionEntry);
            }
        }

        return handlers;
    }

    private boolean canHandle(ActionType type, ActionData data) {
        // Builds the full match list only to test that it is non-empty.
        return getCompatibleEntries(type, data).size() > 0;
    }
}
