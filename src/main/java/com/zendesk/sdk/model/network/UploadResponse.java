package com.zendesk.sdk.model.network;

import com.zendesk.sdk.model.Attachment;

/**
 * An uploaded file: its token, to attach it to a comment or delete it, and the attachment made.
 */
public class UploadResponse {

    private String token;
    private Attachment attachment;

    public String getToken() {
        return token;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
