/*
 * Stand-in for the maker's separate helper library (com.zendesk.service), written for this project
 * from its callers: what a failed call reports.
 */
package com.zendesk.service;

public interface ErrorResponse {

    /**
     * @return a description of the failure
     */
    String getReason();

    /**
     * @return the HTTP status, or -1 when no response was received
     */
    int getStatus();
}
