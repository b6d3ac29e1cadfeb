/*
 * Process-wide singleton holding the most recent help center search query and its result count,
 * plus a flag saying whether a search is currently stored.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;

import com.zendesk.sdk.model.helpcenter.LastSearch;

enum LastSearchStore {

    INSTANCE;

    public static final LastSearch EMPTY = new LastSearch("",0);

    private boolean searchStored = false;
    private LastSearch lastSearch;

    @NonNull
    LastSearch getLastSearch() {
        return lastSearch != null
                ? lastSearch
                : EMPTY;
    }

    void setLastSearch(String query, int resultCount) {
        lastSearch = new LastSearch(query, resultCount);
        searchStored = true;
    }

    void clearLastSearch() {
        // Only the flag is reset, so getLastSearch still returns the previous search afterwards.
        searchStored = false;
    }

    public boolean isStored() {
        return searchStored;
    }
}
