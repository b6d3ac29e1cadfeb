/*
 * Enumerates three screen states: loading, displaying and errored.
 */
package com.zendesk.sdk.ui;

public enum LoadingState {
    LOADING,
    DISPLAYING,
    ERRORED
}
