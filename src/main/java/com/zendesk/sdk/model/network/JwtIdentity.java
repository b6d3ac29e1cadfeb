package com.zendesk.sdk.model.network;

/**
 * An identity the app authenticates itself: the backend exchanges the user identifier for a JWT
 * with the app's own server.
 */
public class JwtIdentity implements Identity {

    private final String token;

    public JwtIdentity(String jwtUserIdentifier) {
        this.token = jwtUserIdentifier;
    }

    public String getJwtUserIdentifier() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JwtIdentity && (token == null
                ? ((JwtIdentity) o).token == null
                : token.equals(((JwtIdentity) o).token));
    }

    @Override
    public int hashCode() {
        return token == null ? 0 : token.hashCode();
    }
}
