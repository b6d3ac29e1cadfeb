/*
 * Builds a one-off diagnostic text in the constructor that compares the authentication type the
 * settings expect with the kind of identity stored locally. getLogMessage only returns that fixed
 * text.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.sdk.model.AuthenticationType;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;

public class AuthenticationLoggerHelper {
    private final String mLogMessage;

    public AuthenticationLoggerHelper(@Nullable AuthenticationType expectedType, @Nullable Identity localIdentity) {
        StringBuilder sb = new StringBuilder(160);

        sb.append("The expected type of authentication is ");

        // A null type means settings were not downloaded yet. A type other than ANONYMOUS or JWT
        // appends no wording, so that line ends after "is ".
        if (expectedType == null) {
            sb.append("null. Check that settings have been downloaded.");
        } else if (expectedType == AuthenticationType.ANONYMOUS) {
            sb.append("anonymous.");
        } else if (expectedType == AuthenticationType.JWT) {
            sb.append("jwt.");
        }

        sb.append('\n');
        sb.append("The local identity is");
        // For example, a null identity gives "The local identity is not present." and no third
        // line.
        if (localIdentity == null) {
            sb.append(" not");
        }
        sb.append(" present.\n");

        if (localIdentity != null) {
            sb.append("The local identity is ");

            // Any Identity that is neither anonymous nor JWT is reported as unknown.
            if (localIdentity instanceof AnonymousIdentity) {
                sb.append("anonymous.");
            } else if (localIdentity instanceof JwtIdentity) {
                sb.append("jwt.");
            } else {
                sb.append("unknown.");
            }
        }
        mLogMessage = sb.toString();
    }

    public String getLogMessage() {
        return mLogMessage;
    }
}
