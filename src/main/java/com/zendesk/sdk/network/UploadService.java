/*
 * Uploads an attachment, or deletes one by its token, both asynchronously with an Authorization
 * header.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.network.UploadResponseWrapper;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Retrofit interface for attachment uploads.
 */
public interface UploadService {

    /**
     * The file is the raw request body, typed by its TypedFile mime type. Its name travels as the
     * filename query value.
     */
    @POST("/api/mobile/uploads.json")
    void uploadAttachment(@Header("Authorization") String authorization,
                          @Query("filename") String filename,
                          @Body TypedFile file,
                          Callback<UploadResponseWrapper> callback);

    /**
     * The token names the upload to delete in the path.
     */
    @DELETE("/api/mobile/uploads/{token}.json")
    void deleteAttachment(@Header("Authorization") String authorization,
                          @Path("token") String token,
                          Callback<Response> callback);
}
