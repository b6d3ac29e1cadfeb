/*
 * Declares Retrofit endpoints for reading and changing the current user's profile, custom user
 * fields and tags. Retrofit builds the implementation. Each method returns void and hands its
 * result to the Callback asynchronously. The caller must supply the Authorization header value on
 * every call.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.UserFieldRequest;
import com.zendesk.sdk.model.UserFieldResponse;
import com.zendesk.sdk.model.network.UserResponse;
import com.zendesk.sdk.model.network.UserTagRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface UserService {

    @GET("/api/mobile/user_fields.json")
    void getUserFields(@Header("Authorization") String authorization,
                       Callback<UserFieldResponse> callback);

    /**
     * Writes to the same users/me resource that getUser reads, and answers with the updated user.
     */
    @PUT("/api/mobile/users/me.json")
    void setUserFields(@Header("Authorization") String authorization,
                       @Body UserFieldRequest userFieldRequest,
                       Callback<UserResponse> callback);

    @GET("/api/mobile/users/me.json")
    void getUser(@Header("Authorization") String authorization,
                 Callback<UserResponse> callback);

    @POST("/api/mobile/user_tags.json")
    void addTags(@Header("Authorization") String authorization,
                 @Body UserTagRequest tags,
                 Callback<UserResponse> callback);

    /**
     * The tags travel as one query parameter string instead of a body, so the caller must join
     * them into that single value.
     */
    @DELETE("/api/mobile/user_tags/destroy_many.json")
    void deleteTags(@Header("Authorization") String authorization,
                    @Query("tags") String tags,
                    Callback<UserResponse> callback);

}
