/*
 * Supplies the fallback SDK options: no webview resource-loading override, modern TLS connection
 * specs only, and the configuration refresh service enabled.
 */
package com.zendesk.sdk.network.impl;

import com.squareup.okhttp.ConnectionSpec;
import com.zendesk.sdk.network.SdkOptions;

import java.util.Arrays;
import java.util.List;

public class DefaultSdkOptions implements SdkOptions {

    @Override
    public boolean overrideResourceLoadingInWebview() {
        return false;
    }

    @Override
    public ServiceOptions getServiceOptions() {
        // A new anonymous ServiceOptions is created on every call.
        return new ServiceOptions() {
            @Override
            public List<ConnectionSpec> getConnectionSpecs() {
                return Arrays.asList(ConnectionSpec.MODERN_TLS);
            }

            @Override
            public boolean isConfigurationServiceEnabled() {
                return true;
            }
        };
    }
}
