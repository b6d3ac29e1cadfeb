package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * A service class that uses Retrofit to communicate on network layer
 *
 * Provides utility methods that can be used for Retrofit network calls.
 */
public abstract class ZendeskService {

    /**
     * A {@link retrofit.RequestInterceptor} adding the user agent, accept and,
     * if set, client identifier headers to every httpRequest.
     */
    class HeaderInterceptor implements RequestInterceptor {

        @Override
        public void intercept(RequestFacade requestFacade) {
            // Values are read from the configuration on every request, so changes apply even to
            // adapters already built.
            requestFacade.addHeader("User-Agent", ZendeskConfig.INSTANCE.getUserAgentHeader());
            requestFacade.addHeader("Accept", "application/json");
            // The Client-Identifier header is added only when the client id is non-empty.
            if(StringUtils.hasLength(ZendeskConfig.INSTANCE.getOauthClientId())){
                requestFacade.addHeader("Client-Identifier", ZendeskConfig.INSTANCE.getOauthClientId());
            }
        }
    }

    /**
     * An {@link retrofit.ErrorHandler } that clears the user data if a 401 response is received.
     */
    class UnauthorizedErrorHandler implements ErrorHandler {

        @Override
        public Throwable handleError(RetrofitError cause) {

            // Check if this is an an unauthorized access issue
            if (cause != null && cause.getResponse() != null && HttpURLConnection.HTTP_UNAUTHORIZED == cause.getResponse().getStatus()) {
                // A 401 clears stored user data as a side effect. A null cause, or one with no
                // response such as a connection failure, skips this.
                SdkStorage.INSTANCE.clearUserData();
            }

            // The cause is returned unchanged, so callers still see the original error after a
            // 401.
            return cause;
        }
    }

    /**
     * Creates a {@link retrofit.RestAdapter.Builder} and adds the following environment variables:
     * <ul>
     *     <li>Endpoint URL</li>
     *     <li>Converter</li>
     *     <li>Error handler.
     *     The handler is used to look for 401 http codes and if found it will
     *     clear the user data</li>
     *     <li>httpRequest interceptor - injects the headers into the httpRequest</li>
     * </ul>
     *
     * @param endpointUrl Full endpoint for the Retrofit httpRequest
     * @return A RestAdapter to create service for httpRequest.
     */
    protected RestAdapter getRestAdapter(final String endpointUrl) {

        final Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
        final OkHttpClient okHttpClient = new OkHttpClient();
        // Each of connect, read and write gets its own 30-second limit.
        okHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
        // The connection specs come from the SDK service options, so they are applied to every
        // adapter built here.
        okHttpClient.setConnectionSpecs(
                ZendeskConfig.INSTANCE.getSdkOptions().getServiceOptions().getConnectionSpecs());


        return new RestAdapter.Builder()
                .setEndpoint(endpointUrl)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(new UnauthorizedErrorHandler())
                .setRequestInterceptor(new HeaderInterceptor())
                .setLogLevel(Logger.isLoggable() ?
                        RestAdapter.LogLevel.HEADERS_AND_ARGS :
                        RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(okHttpClient))
                .build();
    }

}
