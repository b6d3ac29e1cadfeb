package com.zendesk.sdk.network;

import com.zendesk.sdk.model.network.UploadResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import retrofit.client.Response;

/**
 * Uploads files to attach to comments, and deletes them again.
 */
public interface UploadProvider {

    void uploadAttachment(String attachmentName, File file, String mimeType, ZendeskCallback<UploadResponse> callback);

    void deleteAttachment(String attachmentToken, ZendeskCallback<Response> callback);
}
