/*
 * Carries one Request; getRequest returns null if none was set.
 */
package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.Request;

public class RequestResponse {

    private Request request;

    public Request getRequest() {
        return request;
    }
}
