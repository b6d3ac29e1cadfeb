/*
 * Stand-in for the maker's separate helper library (com.zendesk.service), written for this project
 * from its callers: an ErrorResponse for a failure found before or without an HTTP response.
 */
package com.zendesk.service;

public class ErrorResponseAdapter implements ErrorResponse {

    private final String mReason;
    private final int mStatus;

    public ErrorResponseAdapter(String reason) {
        this(reason, -1);
    }

    public ErrorResponseAdapter(String reason, int status) {
        mReason = reason;
        mStatus = status;
    }

    @Override
    public String getReason() {
        return mReason;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }
}
