/*
 * Declares the SDK's token exchanges as asynchronous Retrofit calls. Each posts a wrapped
 * authentication request and hands the parsed response, or the failure, to the given callback
 * instead of returning it.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.network.AuthenticationRequestWrapper;
import com.zendesk.sdk.model.network.AuthenticationResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Retrofit interface exchanging an identity for an access token.
 */
public interface AccessService {

    @POST("/access/sdk/jwt")
    void getAuthToken(@Body AuthenticationRequestWrapper authenticationRequestWrapper,
                      Callback<AuthenticationResponse> callback);

    /**
     * Takes the same request body as the JWT exchange but posts it to the anonymous endpoint.
     */
    @POST("/access/sdk/anonymous")
    void getAuthTokenForAnonymous(@Body AuthenticationRequestWrapper authenticationRequestWrapper,
                                  Callback<AuthenticationResponse> callback);
}
