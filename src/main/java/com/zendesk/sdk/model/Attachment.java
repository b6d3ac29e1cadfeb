/*
 * Read-only record of a file attachment, holding its id, name, content type, size, several URLs
 * and a list of thumbnails. It exposes getters only and declares no constructor or setter.
 */
package com.zendesk.sdk.model;

import java.util.List;

/**
 *
 * Description of a file attachment.
 *
 */
public class Attachment {

    private String url;

    private Long id;

    private String fileName;

    private String contentUrl;

    private String mappedContentUrl;

    private String contentType;

    private Long size;

    /**
     * Thumbnails use this same type, so each thumbnail can carry its own thumbnail list.
     */
    private List<Attachment> thumbnails;

    public String getUrl() {
        return url;
    }

    public Long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMappedContentUrl() {
        return mappedContentUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public Long getSize() {
        return size;
    }

    public List<Attachment> getThumbnails() {
        return thumbnails;
    }

}
