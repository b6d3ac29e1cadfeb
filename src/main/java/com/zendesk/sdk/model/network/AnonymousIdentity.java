package com.zendesk.sdk.model.network;

import com.zendesk.util.StringUtils;

import java.util.UUID;

/**
 * An identity for a user who is not authenticated by the app. Name, email and external id are
 * optional; the SDK guid ties the user to this installation.
 */
public class AnonymousIdentity implements Identity {

    private String name;
    private String email;
    private String externalId;
    private String sdkGuid = UUID.randomUUID().toString();

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSdkGuid() {
        return sdkGuid;
    }

    /**
     * Gives this identity a new guid, so the backend sees a new user.
     */
    public void reloadGuid() {
        sdkGuid = UUID.randomUUID().toString();
    }

    /**
     * Equal identities carry the same name, email and external id; the guid is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnonymousIdentity)) {
            return false;
        }
        AnonymousIdentity other = (AnonymousIdentity) o;
        return same(name, other.name) && same(email, other.email) && same(externalId, other.externalId);
    }

    @Override
    public int hashCode() {
        return (String.valueOf(name) + email + externalId).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static class Builder {

        private final AnonymousIdentity mIdentity = new AnonymousIdentity();

        public Builder withNameIdentifier(String name) {
            mIdentity.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            mIdentity.email = StringUtils.hasLength(email) ? email : null;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            mIdentity.externalId = externalId;
            return this;
        }

        public AnonymousIdentity build() {
            return mIdentity;
        }
    }
}
