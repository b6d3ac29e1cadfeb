/*
 * Carries a list of requests; the list may be null rather than empty.
 */
package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.Request;

import java.util.List;

public class RequestsResponse {

    private List<Request> requests;

    public List<Request> getRequests() {
        return requests;
    }
}
