package com.zendesk.sdk.network.impl;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * Subclasses supply only onSuccess. Errors go to the wrapped callback, or are dropped when it is
 * null.
 */
abstract class ForwardingCallback<E> extends ZendeskCallback<E> {

    private final ZendeskCallback delegate;

    ForwardingCallback(ZendeskCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * By default, this will delegate to the callback passed in to the constructor.
     */
    @Override
    public void onError(ErrorResponse error) {
        if(delegate != null) {
            delegate.onError(error);
        }
    }
}
