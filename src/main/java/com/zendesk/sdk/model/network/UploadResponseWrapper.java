/*
 * Carries one UploadResponse; getUpload returns null if none was set.
 */
package com.zendesk.sdk.model.network;

public class UploadResponseWrapper {

    private UploadResponse upload;

    public UploadResponse getUpload() {
        return upload;
    }
}
