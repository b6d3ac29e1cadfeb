/*
 * Holds one PushRegistrationRequest, set only by the constructor; the class offers no getter.
 */
package com.zendesk.sdk.model.network;

public class PushRegistrationRequestWrapper {

    private PushRegistrationRequest pushNotificationDevice;

    public PushRegistrationRequestWrapper(PushRegistrationRequest pushNotificationDevice) {
        this.pushNotificationDevice = pushNotificationDevice;
    }
}
