/*
 * Registers and unregisters the device for push. Each call first gets an access token, then builds
 * a ZendeskPushRegistrationService for the configured URL and sends the request with a bearer
 * header. The two register methods differ only in the token type written into the request, and
 * both pass it to one private register method.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.PushRegistrationRequest;
import com.zendesk.sdk.model.network.PushRegistrationRequestWrapper;
import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

import retrofit.client.Response;

/**
 * Registers this device for push notifications, by its push identifier or its Urban Airship
 * channel id, and unregisters it.
 */
public class ZendeskPushRegistrationProvider extends BaseProvider {

    /**
     * Sent as the token type when the identifier is a channel id; plain identifiers send null
     * instead.
     */
    private static final String UA_CHANNEL_ID = "urban_airship_channel_id";

    public void registerDeviceWithIdentifier(String identifier, Locale locale,
                                             ZendeskCallback<PushRegistrationResponse> callback) {
        // The locale must not be null; its toString goes out, so Locale.US is sent as "en_US".
        register(new PushRegistrationRequest(identifier, locale.toString(), null), callback);
    }

    public void registerDeviceWithUAChannelId(String channelId, Locale locale,
                                              ZendeskCallback<PushRegistrationResponse> callback) {
        register(new PushRegistrationRequest(channelId, locale.toString(), UA_CHANNEL_ID), callback);
    }

    public void unregisterDevice(final String identifier, final ZendeskCallback<Response> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                new ZendeskPushRegistrationService(ZendeskConfig.INSTANCE.getZendeskUrl())
                        .unregisterDevice(getBearerAuthorizationHeader(token), identifier, callback);
            }
        });
    }

    /**
     * The request is built before the token is fetched and is wrapped only when it is sent.
     */
    private void register(final PushRegistrationRequest request,
                          final ZendeskCallback<PushRegistrationResponse> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                new ZendeskPushRegistrationService(ZendeskConfig.INSTANCE.getZendeskUrl())
                        .registerDevice(getBearerAuthorizationHeader(token),
                                new PushRegistrationRequestWrapper(request), callback);
            }
        });
    }
}
