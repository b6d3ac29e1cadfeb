/*
 * Stand-in for the maker's separate helper library (com.zendesk.service), written for this project
 * from its callers: turns a Retrofit callback into a ZendeskCallback, optionally unwrapping the body.
 */
package com.zendesk.service;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrofitZendeskCallbackAdapter<E, F> implements Callback<E> {

    /**
     * Takes the part of a response body that the caller wants.
     */
    public interface RequestExtractor<E, F> {
        F extract(E data);
    }

    private final ZendeskCallback<F> mCallback;
    private final RequestExtractor<E, F> mExtractor;

    @SuppressWarnings("unchecked")
    public RetrofitZendeskCallbackAdapter(ZendeskCallback<F> callback) {
        this(callback, new RequestExtractor<E, F>() {
            @Override
            public F extract(E data) {
                return (F) data;
            }
        });
    }

    public RetrofitZendeskCallbackAdapter(ZendeskCallback<F> callback, RequestExtractor<E, F> extractor) {
        mCallback = callback;
        mExtractor = extractor;
    }

    @Override
    public void success(E data, Response response) {
        if (mCallback != null) {
            mCallback.onSuccess(mExtractor.extract(data));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (mCallback != null) {
            Response response = error.getResponse();
            mCallback.onError(response == null
                    ? new ErrorResponseAdapter(error.getMessage())
                    : new ErrorResponseAdapter(response.getReason(), response.getStatus()));
        }
    }
}
