/*
 * Records a search query and its result count, along with a fixed origin value that has no getter.
 */
package com.zendesk.sdk.model.helpcenter;

import android.support.annotation.Nullable;

public class LastSearch {
    private final String query;
    private final int resultsCount;
    private final String origin = "mobile_sdk";

    public LastSearch(String query, int resultsCount) {
        this.query = query;
        this.resultsCount = resultsCount;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    public int getResultsCount() {
        return resultsCount;
    }
}
