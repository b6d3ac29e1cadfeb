/*
 * Wraps the Retrofit UploadService proxy to send attachment uploads and deletions, each with a
 * caller-supplied authorization value and a RetrofitZendeskCallbackAdapter that relays the result
 * to a ZendeskCallback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.network.UploadResponseWrapper;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Zendesk implementation for network requests regarding Zendesk API upload service endpoints.
 */
public class ZendeskUploadService extends ZendeskService {

    private static final String LOG_TAG = ZendeskUploadService.class.getSimpleName();

    private final UploadService mUploadService;

    public ZendeskUploadService(String zendeskUrl) {
        this.mUploadService = getRestAdapter(zendeskUrl).create(UploadService.class);
    }

    /**
     * Upload single media File.
     */
    void uploadAttachment(String authorization,
                        String attachmentName,
                        File file,
                        String mimeType,
                        ZendeskCallback<UploadResponseWrapper> callback) {
        // TypedFile pairs the file with mimeType, so the declared type, not the file name, sets
        // the content type of the uploaded body.
        mUploadService.uploadAttachment(authorization,
                attachmentName,
                new TypedFile(mimeType, file),
                new RetrofitZendeskCallbackAdapter<>(callback));
    }

    /**
     * Delete a file that was uploaded previously
     */
    void deleteAttachment(String authorization,
                          String attachmentToken,
                          ZendeskCallback<Response> callback) {
        // The callback receives the raw Retrofit Response with no unwrapping step.
        mUploadService.deleteAttachment(authorization,
                attachmentToken,
                new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
