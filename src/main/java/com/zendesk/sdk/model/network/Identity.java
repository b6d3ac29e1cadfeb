package com.zendesk.sdk.model.network;

import java.io.Serializable;

/**
 * The end user on whose behalf the SDK talks to the help desk. Implementations decide equality, which
 * tells ZendeskConfig whether the user changed.
 */
public interface Identity extends Serializable {
}
