/*
 * Fronts the request endpoints. Each public method first obtains an access token, then builds a
 * new ZendeskRequestService for the configured URL and calls it with a bearer header. The token
 * supplies the user id used to list requests, and the organization id is always sent as null.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.EndUserComment;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.CommentsResponse;
import com.zendesk.sdk.model.network.RequestResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

/**
 * The end user's requests: each call gets an access token first, then talks to the request
 * endpoints with it.
 */
public class ZendeskRequestProvider extends BaseProvider {

    /**
     * Built per call, so the Zendesk URL is read when the call runs.
     */
    private ZendeskRequestService newService() {
        return new ZendeskRequestService(ZendeskConfig.INSTANCE.getZendeskUrl());
    }

    public void createRequest(final CreateRequest request, final ZendeskCallback<Request> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // A null organization id is dropped from the query, as RequestService describes.
                newService().createRequest(getBearerAuthorizationHeader(token), null, request, callback);
            }
        });
    }

    /**
     * @param statuses comma separated statuses, e.g. "new,open"; all requests when null
     */
    public void getRequests(final String statuses, final ZendeskCallback<List<Request>> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // With no statuses the unfiltered overload is used; otherwise the statuses string
                // is passed on as given. Either way the user id sent is the token's own.
                if (statuses == null) {
                    newService().getAllRequests(getBearerAuthorizationHeader(token), null, token.getUserId(), callback);
                } else {
                    newService().getAllRequests(getBearerAuthorizationHeader(token), null, token.getUserId(), statuses, callback);
                }
            }
        });
    }

    /**
     * Comments come back as the whole CommentsResponse, not unwrapped.
     */
    public void getComments(final String requestId, final ZendeskCallback<CommentsResponse> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().getComments(getBearerAuthorizationHeader(token), requestId, callback);
            }
        });
    }

    public void addComment(final String requestId, final EndUserComment comment, final ZendeskCallback<Request> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                newService().addComment(getBearerAuthorizationHeader(token), requestId, comment, callback);
            }
        });
    }

    public void getRequest(final String requestId, final ZendeskCallback<Request> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // The RequestResponse is unwrapped here rather than in the service, so the caller
                // gets the Request itself. A null callback is skipped.
                newService().getRequest(getBearerAuthorizationHeader(token), requestId, new ForwardingCallback<RequestResponse>(callback) {
                    @Override
                    public void onSuccess(RequestResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response.getRequest());
                        }
                    }
                });
            }
        });
    }
}
