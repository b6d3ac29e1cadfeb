/*
 * Part of the backend stand-in (see HelpDeskStandIn): the SDK options of a host that talks to it.
 * The stand-in serves plain HTTP on 127.0.0.1, so cleartext connections are allowed besides TLS.
 */
package com.zendesk.stub.backend;

import com.squareup.okhttp.ConnectionSpec;
import com.zendesk.sdk.network.SdkOptions;

import java.util.Arrays;
import java.util.List;

public class StandInSdkOptions implements SdkOptions {

    @Override
    public boolean overrideResourceLoadingInWebview() {
        return false;
    }

    @Override
    public ServiceOptions getServiceOptions() {
        return new ServiceOptions() {
            @Override
            public List<ConnectionSpec> getConnectionSpecs() {
                return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
            }

            @Override
            public boolean isConfigurationServiceEnabled() {
                return true;
            }
        };
    }
}
