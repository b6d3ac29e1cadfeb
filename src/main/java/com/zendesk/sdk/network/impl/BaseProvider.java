/*
 * Base for providers that need an access token before calling the API. Construction fails unless
 * ZendeskConfig is initialized, and then binds an AccessTokenService to the configured url.
 * getAccessToken reuses a token stored in SdkStorage when there is one. Otherwise it requests a
 * token that matches both the configured authentication type and the stored identity, stores it
 * and passes it on. Subclasses turn that token into a request header with
 * getBearerAuthorizationHeader.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.AuthenticationType;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.Locale;

abstract class BaseProvider {

    private static final String LOG_TAG
            = BaseProvider.class.getSimpleName();

    private static final String BEARER_FORMAT = "Bearer %s";
    private final AccessTokenService mAccessService;

    BaseProvider(){

        // Subclasses such as ZendeskUserProvider therefore cannot be constructed before Zendesk is
        // initialized; the failure is an unchecked ZendeskConfigException.
        if(!ZendeskConfig.INSTANCE.isInitialized()) {
            throw new ZendeskConfigException("Configuration exception. Check if you have " +
                    "initialized Zendesk properly?");
        }

        this.mAccessService = new AccessTokenService(ZendeskConfig.INSTANCE.getZendeskUrl());
    }

    String getBearerAuthorizationHeader(AccessToken token) {
        // A null token is formatted as the text null, giving Bearer null rather than throwing.
        // Locale.US keeps the formatting independent of the device locale.
        return String.format(Locale.US, BEARER_FORMAT, token == null ? null : token.getAccessToken());
    }


    void getAccessToken(final ZendeskCallback<AccessToken> callback) {

        AccessToken accessToken = SdkStorage.INSTANCE.identity().getStoredAccessToken();

        // A stored token skips the network entirely. The callback is then invoked synchronously
        // and may be null.
        if(accessToken != null) {
            Logger.d(LOG_TAG, "We have a stored access token so we will use that.");
            if(callback != null) {
                callback.onSuccess(accessToken);
            }
            return;
        }

        Logger.d(LOG_TAG, "We do not have a stored access token.");

        final Identity identity = SdkStorage.INSTANCE.identity().getIdentity();
        final AuthenticationType authType = ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getAuthentication();

        // The configured type and the identity's class must agree. For example, JWT settings with
        // an AnonymousIdentity, or a null identity, fall through to the error branch.
        if (AuthenticationType.ANONYMOUS == authType && identity instanceof AnonymousIdentity) {

            Logger.d(LOG_TAG, "Requesting an access token for anonymous identity.");
            mAccessService.requestAnonymousAccessToken(identity, new ForwardingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken result) {
                    // The token is stored before the callback runs, so later calls take the
                    // stored-token path. Errors from the request are passed to the callback by
                    // ForwardingCallback.
                    SdkStorage.INSTANCE.identity().storeAccessToken(result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });

        } else if (AuthenticationType.JWT == authType && identity instanceof JwtIdentity){

            Logger.d(LOG_TAG, "Requesting an access token for jwt identity.");

            // Checked before any request is sent; an empty identifier ends the call here with an
            // error.
            if(StringUtils.isEmpty(((JwtIdentity) identity).getJwtUserIdentifier())) {
                final String errorMessage = "The jwt user identifier is null or empty." +
                        " We cannot proceed to get an access token";

                Logger.e(LOG_TAG, errorMessage);
                if(callback != null) {
                    callback.onError(new ErrorResponseAdapter(errorMessage));
                }

                return;
            }

            mAccessService.requestAccessToken(identity, new ForwardingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken result) {
                    SdkStorage.INSTANCE.identity().storeAccessToken(result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });

        } else {
            // We need to clear the stored/conflicting authentication settings
            SdkStorage.INSTANCE.settings().deleteStoredSettings();

            final String message = new AuthenticationLoggerHelper(authType, identity).getLogMessage();
            Logger.e(LOG_TAG, message);
            if(callback != null) {
                callback.onError(new ErrorResponseAdapter(message));
            }
        }
    }
}
