package com.zendesk.sdk.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user of the Zendesk instance
 */
public class User {

    /** Identifier for the user */
    private Long id = -1L;

    /** User's full name */
    private String name = "";

    /** If present the photo Attachment that represents the user. */
    private Attachment photo = null;

    /** If this user is an agent of the Zendesk instance */
    private boolean agent = false;

    /** If present the organisation this user belongs to. */
    private Long organizationId = -1L;

    /** Tags linked to the customer */
    private List<String> tags = new ArrayList<>();

    /** Custom metadata map, with the key identifier as the key, and the value as its value */
    private Map<String, String> userFields = new HashMap<>();

    /**
     * @return User identifier
     **/
    public Long getId() {
        // The default is -1, which stands for no identifier. A null can still appear if the field
        // is set to null.
        return id;
    }

    /**
     * @return User name
     */
    public String getName() {
        return name;
    }

    /**
     * @return Attachment representing the photo of the user
     */
    @Nullable
    public Attachment getPhoto() {
        // This is null when the user has no photo.
        return photo;
    }

    /**
     * @return If this user is an agent of the Zendesk instance
     */
    public boolean isAgent() {
        return agent;
    }

    /**
     * @return If present the organization id this user belongs to
     */
    public Long getOrganizationId() {
        // -1 means the user belongs to no organization.
        return organizationId;
    }

    /**
     * @return Tags linked to the customer
     */
    public List<String> getTags() {
        // The live list is returned, not a copy, so changes made by callers alter this user. It
        // defaults to empty.
        return tags;
    }

    /**
     * @return Custom metadata map, with the key identifier as the key, and the value as its value
     */
    public Map<String, String> getUserFields() {
        // The live map is returned and defaults to empty. Changes made by callers alter this user.
        return userFields;
    }

}
