/*
 * Fetches the app's mobile settings by application id. It sends the language in the
 * Accept-Language header rather than the Authorization header the other services use.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.MobileSettings;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * Retrofit interface for the app's mobile settings.
 */
public interface SdkSettingsService {

    @GET("/api/mobile/sdk_settings/{applicationId}.json")
    void getSettings(@Header("Accept-Language") String acceptLanguage,
                     @Path("applicationId") String applicationId,
                     Callback<MobileSettings> callback);
}
