/*
 * Persists the end user's identity and access token as Gson JSON in one SharedPreferences file. A
 * type marker is stored next to the identity so that getIdentity can pick the class to parse into.
 * anonymiseIdentity edits the stored JSON in place, and clear wipes the whole file.
 */
package com.zendesk.sdk.storage;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;

/**
 * The end user's identity and the access token issued for it.
 */
public class IdentityStorage {

    private static final String IDENTITY = "identity";
    private static final String IDENTITY_TYPE = "identity_type";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ANONYMOUS = "anonymous";
    private static final String JWT = "jwt";

    private final SharedPreferences mPreferences;

    IdentityStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * The type marker picks the class: "jwt" gives a JwtIdentity, while any other value, including
     * a missing one, gives an AnonymousIdentity.
     */
    public Identity getIdentity() {
        String json = mPreferences.getString(IDENTITY, null);
        String type = mPreferences.getString(IDENTITY_TYPE, null);
        // With no identity JSON the result is null, even if a type marker is left over.
        if (json == null) {
            return null;
        }
        return SdkStorage.gson().fromJson(json, JWT.equals(type) ? JwtIdentity.class : AnonymousIdentity.class);
    }

    public void storeIdentity(Identity identity) {
        // The JSON and its type marker go into one editor, so they are applied together.
        mPreferences.edit()
                .putString(IDENTITY, SdkStorage.gson().toJson(identity))
                .putString(IDENTITY_TYPE, identity instanceof JwtIdentity ? JWT : ANONYMOUS)
                .apply();
    }

    public AccessToken getStoredAccessToken() {
        String json = mPreferences.getString(ACCESS_TOKEN, null);
        return json == null ? null : SdkStorage.gson().fromJson(json, AccessToken.class);
    }

    public void storeAccessToken(AccessToken accessToken) {
        mPreferences.edit().putString(ACCESS_TOKEN, SdkStorage.gson().toJson(accessToken)).apply();
    }

    /**
     * Drops the personal details of a stored anonymous identity; its guid stays, so the user keeps
     * their requests.
     */
    public void anonymiseIdentity() {
        // Acts only on a stored anonymous identity; with none stored, or a JWT identity, nothing
        // changes.
        if (getIdentity() instanceof AnonymousIdentity) {
            // Works on the raw JSON rather than the parsed object, so any stored field other than
            // the three removed is kept as is.
            JsonObject json = new JsonParser().parse(mPreferences.getString(IDENTITY, null)).getAsJsonObject();
            json.remove("name");
            json.remove("email");
            json.remove("external_id");
            mPreferences.edit().putString(IDENTITY, json.toString()).apply();
        }
    }

    /**
     * Clears every key in this file, which means both the identity and the access token.
     */
    void clear() {
        mPreferences.edit().clear().apply();
    }
}
