/*
 * Holds one Request and has both a getter and a setter.
 */
package com.zendesk.sdk.model;

public class UpdateRequestWrapper {

    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
