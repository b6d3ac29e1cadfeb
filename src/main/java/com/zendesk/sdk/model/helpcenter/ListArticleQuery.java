package com.zendesk.sdk.model.helpcenter;

import com.zendesk.util.StringUtils;

/**
 * Which articles to list: those carrying all of the given labels.
 */
public class ListArticleQuery {

    private String mLabelNames;

    /**
     * @return the label names, comma separated, or null for none
     */
    public String getLabelNames() {
        return mLabelNames;
    }

    public void setLabelNames(String... labelNames) {
        mLabelNames = StringUtils.toCsvString(labelNames);
    }
}
