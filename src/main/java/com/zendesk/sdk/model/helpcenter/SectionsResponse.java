/*
 * Carries sections; getSections returns null if they were never filled.
 */
package com.zendesk.sdk.model.helpcenter;

import java.util.List;

public class SectionsResponse {

    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }
}
