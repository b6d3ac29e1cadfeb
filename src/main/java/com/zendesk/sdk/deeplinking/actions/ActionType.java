package com.zendesk.sdk.deeplinking.actions;

/**
 * Enum which holds the available remote actions which can be performed.
 */
public enum ActionType {
    /**
     * The only type. ZendeskDeepLinking.refreshComments is the only place that triggers it.
     */
    RELOAD_COMMENT_STREAM
}
