package com.zendesk.sdk.model;

import android.support.annotation.Nullable;

/**
 * Possible authentication types
 */
public enum AuthenticationType {
    JWT("jwt"),
    ANONYMOUS("anonymous");

    private String authenticationType;

    AuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * Returns the authentication type for the provided string
     * @param authType authentication type to return
     * @return matching authentication type, or null if none matches
     */
    @Nullable
    public static AuthenticationType getAuthType (String authType) {
        // Calling equals on the constant's string makes a null authType return null instead of
        // throwing. The match is case-sensitive.
        if (JWT.authenticationType.equals(authType)) {
            return JWT;
        } else if (ANONYMOUS.authenticationType.equals(authType)) {
            return ANONYMOUS;
        } else {
            return null;
        }
    }

    /**
     * This returns the lowercase wire value, e.g. "jwt", not the constant name.
     */
    public String getAuthenticationType() {
        return authenticationType;
    }
}
