/*
 * Carries one registered device; the getter's name differs from the field's name.
 */
package com.zendesk.sdk.model.network;

public class PushRegistrationResponseWrapper {

    private PushRegistrationResponse pushNotificationDevice;

    public PushRegistrationResponse getRegistrationResponse() {
        return pushNotificationDevice;
    }
}
