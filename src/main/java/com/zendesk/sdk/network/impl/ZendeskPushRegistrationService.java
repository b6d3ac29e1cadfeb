/*
 * Adapts PushRegistrationService to ZendeskCallback. The Retrofit proxy is made once from a rest
 * adapter for the given URL, and each call wraps the caller's callback in a
 * RetrofitZendeskCallbackAdapter.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.network.PushRegistrationRequestWrapper;
import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.sdk.model.network.PushRegistrationResponseWrapper;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import retrofit.client.Response;

/**
 * Zendesk implementation for network requests regarding push notification devices.
 */
public class ZendeskPushRegistrationService extends ZendeskService {

    private final PushRegistrationService mPushService;

    public ZendeskPushRegistrationService(String zendeskUrl) {
        mPushService = getRestAdapter(zendeskUrl).create(PushRegistrationService.class);
    }

    void registerDevice(String authorization, PushRegistrationRequestWrapper request,
                        ZendeskCallback<PushRegistrationResponse> callback) {
        // The extractor takes the registration response out of its wrapper, so the callback gets
        // the response itself.
        mPushService.registerDevice(authorization, request,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<PushRegistrationResponseWrapper, PushRegistrationResponse>() {
                    @Override
                    public PushRegistrationResponse extract(PushRegistrationResponseWrapper wrapper) {
                        return wrapper.getRegistrationResponse();
                    }
                }));
    }

    void unregisterDevice(String authorization, String identifier, ZendeskCallback<Response> callback) {
        // No extractor is given, so the callback is typed for the raw Retrofit Response of the
        // delete.
        mPushService.unregisterDevice(authorization, identifier, new RetrofitZendeskCallbackAdapter<Response, Response>(callback));
    }
}
