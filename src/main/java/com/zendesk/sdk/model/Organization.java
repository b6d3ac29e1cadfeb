package com.zendesk.sdk.model;

/**
 * Organization which a user belongs to.
 */
public class Organization {

    /** Identifier for the organization */
    private Integer id;

    /** Name of the organization */
    private String name;

    /**
     * @return Organization identifier
     **/
    public Integer getId() {
        // Nothing here assigns id or name, so either may be null.
        return id;
    }

    /**
     * @return Name of the organization
     */
    public String getName() {
        return name;
    }

}
