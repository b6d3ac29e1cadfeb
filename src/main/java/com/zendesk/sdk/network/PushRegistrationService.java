/*
 * Declares the two push device calls, both asynchronous and authorized by header. Registering
 * posts a wrapped request, and unregistering deletes the device named by its identifier in the
 * path.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.network.PushRegistrationRequestWrapper;
import com.zendesk.sdk.model.network.PushRegistrationResponseWrapper;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Retrofit interface for push notification devices.
 */
public interface PushRegistrationService {

    @POST("/api/mobile/push_notification_devices.json")
    void registerDevice(@Header("Authorization") String authorization,
                        @Body PushRegistrationRequestWrapper registrationRequest,
                        Callback<PushRegistrationResponseWrapper> callback);

    /**
     * Answers with the raw Retrofit Response, as there is no model to parse into.
     */
    @DELETE("/api/mobile/push_notification_devices/{id}.json")
    void unregisterDevice(@Header("Authorization") String authorization,
                          @Path("id") String identifier,
                          Callback<Response> callback);
}
