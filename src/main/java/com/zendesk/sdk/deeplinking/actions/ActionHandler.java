package com.zendesk.sdk.deeplinking.actions;

/**
 * Interface which is used to distinguish actions which should get notified about active
 * requests, e.g. if user is viewing request details and a push notification with the same
 * id arrives, the details could be refreshed.
 *
 * @see ZendeskDeepLinking#registerAction(ActionHandler, Action[])
 */
public interface ActionHandler { }
