/*
 * Holds a list of tags with a setter only and no getter.
 */
package com.zendesk.sdk.model.network;

import java.util.List;

public class UserTagRequest {

    private List<String> tags;

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
