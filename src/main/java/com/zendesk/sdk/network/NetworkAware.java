package com.zendesk.sdk.network;

/**
 * Told when the device gains or loses its network connection.
 */
public interface NetworkAware {

    void onNetworkAvailable();

    void onNetworkUnavailable();
}
