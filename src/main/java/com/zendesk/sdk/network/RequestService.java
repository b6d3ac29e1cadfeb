/*
 * Declares the request endpoints of the mobile API as asynchronous Retrofit calls that carry an
 * Authorization header and answer through a callback. Reading and commenting address a request by
 * its id in the path. Creating and listing add the organization id as a query value, which the
 * provider in this document always leaves null.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.UpdateRequestWrapper;
import com.zendesk.sdk.model.network.CommentsResponse;
import com.zendesk.sdk.model.network.CreateRequestWrapper;
import com.zendesk.sdk.model.network.RequestResponse;
import com.zendesk.sdk.model.network.RequestsResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface for the end user's requests. A null organization id is left out.
 */
public interface RequestService {

    /**
     * The created request comes back wrapped in a RequestResponse.
     */
    @POST("/api/mobile/requests.json")
    void createRequest(@Header("Authorization") String authorization,
                       @Query("organization_id") String organizationId,
                       @Body CreateRequestWrapper request,
                       Callback<RequestResponse> callback);

    /**
     * Uses the same path as getManyRequests, only without the status filter. Null query values are
     * dropped from the URL.
     */
    @GET("/api/mobile/requests.json")
    void getAllRequests(@Header("Authorization") String authorization,
                        @Query("organization_id") String organizationId,
                        @Query("user_id") String userId,
                        Callback<RequestsResponse> callback);

    /**
     * The status is sent exactly as given, for example a comma separated list such as "new,open".
     */
    @GET("/api/mobile/requests.json")
    void getManyRequests(@Header("Authorization") String authorization,
                         @Query("organization_id") String organizationId,
                         @Query("user_id") String userId,
                         @Query("status") String status,
                         Callback<RequestsResponse> callback);

    @GET("/api/mobile/requests/{id}/comments.json")
    void getComments(@Header("Authorization") String authorization,
                     @Path("id") String requestId,
                     Callback<CommentsResponse> callback);

    /**
     * Adding a comment is an update of the request, so it is a PUT whose body and answer are both
     * update wrappers.
     */
    @PUT("/api/mobile/requests/{id}.json")
    void addComment(@Header("Authorization") String authorization,
                    @Path("id") String requestId,
                    @Body UpdateRequestWrapper request,
                    Callback<UpdateRequestWrapper> callback);

    @GET("/api/mobile/requests/{id}.json")
    void getRequest(@Header("Authorization") String authorization,
                    @Path("id") String requestId,
                    Callback<RequestResponse> callback);
}
