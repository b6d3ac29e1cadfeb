/*
 * Uploads and deletes attachments by first obtaining an access token through getAccessToken, then
 * calling ZendeskUploadService with a bearer authorization header built from that token. Both
 * operations wrap the caller's callback in ForwardingCallback so only the success step is defined
 * here; the upload path continues in internalUploadAttachment, which unwraps the
 * UploadResponseWrapper reply to its UploadResponse.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.UploadResponse;
import com.zendesk.sdk.model.network.UploadResponseWrapper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import retrofit.client.Response;

/**
 * Concrete implementation of a {@link UploadProvider}.
 */
public class ZendeskUploadProvider extends BaseProvider implements UploadProvider {


    static final String LOG_TAG = ZendeskUploadProvider.class.getSimpleName();

    /**
     * @inheritDoc
     */
    @Override
    public void uploadAttachment(final String attachmentName,
                                 final File file,
                                 final String mimeType,
                                 final ZendeskCallback<UploadResponse> callback) {

        // The upload cannot start until a token is available, so the actual request is issued from
        // inside the token callback.
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                ZendeskUploadProvider.this.internalUploadAttachment(token, attachmentName, mimeType, file, callback);
            }
        });

    }

    @Override
    public void deleteAttachment(final String attachmentToken,
                                 @Nullable final ZendeskCallback<Response> callback) {
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken token) {
                // A new service, and so a new REST adapter, is built for each delete using the URL
                // configured at that moment.
                ZendeskUploadService service = new ZendeskUploadService(ZendeskConfig.INSTANCE.getZendeskUrl());
                service.deleteAttachment(ZendeskUploadProvider.this.getBearerAuthorizationHeader(token), attachmentToken, new ForwardingCallback<Response>(callback) {
                    @Override
                    public void onSuccess(Response response) {
                        // callback is optional here; the delete is still sent when it is null and
                        // the returned Response is simply dropped.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parameter order differs: mimeType comes before file here but after it in
     * ZendeskUploadService.uploadAttachment, so swapping arguments is easy to miss.
     */
    private void internalUploadAttachment(final AccessToken token,
                                          final String attachmentName,
                                          String mimeType,
                                          File file,
                                          final ZendeskCallback<UploadResponse> callback) {

        final ZendeskUploadService service = new ZendeskUploadService(ZendeskConfig.INSTANCE.getZendeskUrl());
        service.uploadAttachment(
                getBearerAuthorizationHeader(token),
                attachmentName,
                file,
                mimeType,
                new ForwardingCallback<UploadResponseWrapper>(callback) {
                    @Override
                    public void onSuccess(UploadResponseWrapper wrapper) {
                        // Only the UploadResponse inside the wrapper reaches the caller.
                        if (callback != null) {
                            callback.onSuccess(wrapper.getUpload());
                        }
                    }
                });

    }

}
