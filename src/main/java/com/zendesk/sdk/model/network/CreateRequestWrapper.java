/*
 * Holds one CreateRequest; it can only be written, as there is no getter.
 */
package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.CreateRequest;

public class CreateRequestWrapper {

    private CreateRequest request;

    public void setRequest(CreateRequest request) {
        this.request = request;
    }
}
