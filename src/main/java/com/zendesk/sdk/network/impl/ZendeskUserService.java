/*
 * Thin wrapper over a Retrofit UserService created for one Zendesk url. Each method passes the
 * authorization header and its argument straight through and adapts the caller's ZendeskCallback
 * with a RetrofitZendeskCallbackAdapter. Unlike AccessTokenService, no extractor is supplied, so
 * the callbacks are typed to the full response models.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.sdk.model.UserFieldRequest;
import com.zendesk.sdk.model.UserFieldResponse;
import com.zendesk.sdk.model.network.UserResponse;
import com.zendesk.sdk.model.network.UserTagRequest;
import com.zendesk.sdk.network.UserService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;


public class ZendeskUserService extends ZendeskService {

    private final UserService mUserService;

    public ZendeskUserService(final String zendeskUrl) {

        // Created once per instance, while ZendeskUserProvider builds a new instance for each
        // call.
        mUserService = super.getRestAdapter(zendeskUrl).create(UserService.class);
    }

    /**
     * Authorization is marked Nullable and forwarded unchanged; in ZendeskUserProvider it is
     * always a Bearer header from getBearerAuthorizationHeader.
     */
    void addTags(@Nullable String authorization,
                         @NonNull UserTagRequest userTagRequest,
                         ZendeskCallback<UserResponse> callback) {
        mUserService.addTags(authorization, userTagRequest, new RetrofitZendeskCallbackAdapter(callback));
    }

    void deleteTags(@Nullable String authorization,  @NonNull String tags, ZendeskCallback<UserResponse> callback){
        mUserService.deleteTags(authorization, tags, new RetrofitZendeskCallbackAdapter(callback));
    }

    void getUserFields(@Nullable String authorization, ZendeskCallback<UserFieldResponse> callback) {
        mUserService.getUserFields(authorization, new RetrofitZendeskCallbackAdapter(callback));
    }

    void setUserFields(@Nullable String authorization, UserFieldRequest userFieldRequest, ZendeskCallback<UserResponse> callback){
        mUserService.setUserFields(authorization, userFieldRequest, new RetrofitZendeskCallbackAdapter(callback));
    }

    void getUser(@Nullable String authorization, ZendeskCallback<UserResponse> callback){
        mUserService.getUser(authorization, new RetrofitZendeskCallbackAdapter(callback));
    }

}
