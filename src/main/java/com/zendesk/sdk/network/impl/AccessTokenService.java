/*
 * Fetches Zendesk access tokens through a Retrofit AccessService built for one base url. Each
 * request wraps the caller's Identity in an AuthenticationRequestWrapper. The shared
 * tokenExtractor unwraps the AuthenticationResponse, so callers receive only the AccessToken.
 * Storing the token is left to the caller.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AuthenticationRequestWrapper;
import com.zendesk.sdk.model.network.AuthenticationResponse;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;


class AccessTokenService extends ZendeskService {

    /**
     * Shared by both requests and holds no state, so one static instance serves every call.
     */
    private static final RetrofitZendeskCallbackAdapter.RequestExtractor<AuthenticationResponse, AccessToken> tokenExtractor = new RetrofitZendeskCallbackAdapter.RequestExtractor<AuthenticationResponse, AccessToken>() {
        @Override
        public AccessToken extract(AuthenticationResponse response) {
            return response.getAuthentication();
        }
    };
    private final AccessService accessService;

    AccessTokenService(String url) {
        // The AccessService is created once here and reused for every request made by this
        // instance.
        this.accessService = super.getRestAdapter(url).create(AccessService.class);
    }

    void requestAccessToken(Identity identity, ZendeskCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequest = new AuthenticationRequestWrapper();
        authenticationRequest.setUser(identity);

        accessService.getAuthToken(
                authenticationRequest,
                new RetrofitZendeskCallbackAdapter<>(callback, tokenExtractor)
        );
    }

    /**
     * Uses the same wrapping and extraction as requestAccessToken; only the endpoint called
     * differs.
     */
    void requestAnonymousAccessToken(Identity identity, ZendeskCallback<AccessToken> callback) {
        AuthenticationRequestWrapper authenticationRequest = new AuthenticationRequestWrapper();
        authenticationRequest.setUser(identity);

        accessService.getAuthTokenForAnonymous(
                authenticationRequest,
                new RetrofitZendeskCallbackAdapter<>(callback, tokenExtractor)
        );
    }
}
