package com.zendesk.sdk.network;

import com.squareup.okhttp.ConnectionSpec;

import java.util.List;

/**
 * Options an app may set to change how the SDK works.
 */
public interface SdkOptions {

    /**
     * @return true to let article web views load their resources through the app
     */
    boolean overrideResourceLoadingInWebview();

    ServiceOptions getServiceOptions();

    /**
     * Options of the network layer and the background settings service.
     */
    interface ServiceOptions {

        List<ConnectionSpec> getConnectionSpecs();

        boolean isConfigurationServiceEnabled();
    }
}
