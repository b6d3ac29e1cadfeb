/*
 * Stand-in for the maker's separate helper library (com.zendesk.service), written for this project
 * from its callers: a callback wrapper that drops results once cancelled, e.g. after a screen paused.
 */
package com.zendesk.service;

public class SafeZendeskCallback<T> extends ZendeskCallback<T> {

    private final ZendeskCallback<T> mCallback;
    private boolean mCancelled;

    public SafeZendeskCallback(ZendeskCallback<T> callback) {
        mCallback = callback;
    }

    public static <T> SafeZendeskCallback<T> from(ZendeskCallback<T> callback) {
        return new SafeZendeskCallback<>(callback);
    }

    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void onSuccess(T result) {
        if (!mCancelled && mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (!mCancelled && mCallback != null) {
            mCallback.onError(error);
        }
    }
}
