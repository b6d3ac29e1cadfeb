/*
 * Unchecked exception for configuration errors, thrown by BaseProvider when Zendesk is not
 * initialized.
 */
package com.zendesk.sdk.network.impl;

/**
 * Represents a Zendesk configuration error
 */
class ZendeskConfigException extends RuntimeException {

    ZendeskConfigException() {
        super("Zendesk configuration error occurred");
    }

    ZendeskConfigException(String message) {
        super(message);
    }
}
