package com.zendesk.sdk.network.impl;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the SDK: field names go on the wire in lower case with underscores.
 */
public enum ZendeskGsonProvider {

    INSTANCE;

    private final Gson mGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public Gson getZendeskGson() {
        return mGson;
    }
}
