/*
 * Read-only set of search parameters, created only through the nested Builder. The Builder gathers
 * values with chained calls, and build copies them into a new instance. During the copy, the
 * include and label-name arrays become comma-separated strings via StringUtils.toCsvString. Every
 * other value passes through unchanged, and any value never set stays null.
 */
package com.zendesk.sdk.model.helpcenter;

import android.support.annotation.Nullable;

import com.zendesk.util.StringUtils;

import java.util.Locale;

/**
 * A container which holds variables for a search request.
 */
public class HelpCenterSearch {

    private String mQuery;

    private Locale mLocale;

    /**
     * Holds the comma-separated form made in build, not the array passed to the Builder.
     */
    private String mInclude;

    private String mLabelNames;

    private Long mCategoryId;

    private Long mSectionId;

    private Integer mPage;

    private Integer mPerPage;

    /**
     * Private, so instances come only from Builder.build.
     */
    private HelpCenterSearch() {
    }

    @Nullable
    public String getQuery() {
        return mQuery;
    }

    @Nullable
    public Locale getLocale() {
        return mLocale;
    }

    @Nullable
    public String getInclude() {
        return mInclude;
    }

    @Nullable
    public String getLabelNames() {
        return mLabelNames;
    }

    @Nullable
    public Long getCategoryId() {
        return mCategoryId;
    }

    @Nullable
    public Long getSectionId() {
        return mSectionId;
    }

    @Nullable
    public Integer getPage() {
        return mPage;
    }

    @Nullable
    public Integer getPerPage() {
        return mPerPage;
    }

    public static class Builder {

        private String mQuery;

        private Locale mLocale;

        private String[] mInclude;

        private String[] mLabelNames;

        private Long mCategoryId;

        private Long mSectionId;

        private Integer mPage;

        private Integer mPerPage;

        public Builder() {
        }

        public Builder withQuery(String query) {
            mQuery = query;
            return this;
        }

        public Builder forLocale(Locale locale) {
            mLocale = locale;
            return this;
        }

        /**
         * Replaces any earlier include list instead of adding to it. A call with no arguments
         * stores an empty array.
         */
        public Builder withIncludes(String... include) {
            mInclude = include;
            return this;
        }

        /**
         * Same replace-not-append rule as withIncludes.
         */
        public Builder withLabelNames(String... labelNames) {
            mLabelNames = labelNames;
            return this;
        }

        public Builder withCategoryId(Long categoryId) {
            mCategoryId = categoryId;
            return this;
        }

        public Builder withSectionId(Long sectionId) {
            mSectionId = sectionId;
            return this;
        }

        public Builder page(Integer page) {
            mPage = page;
            return this;
        }

        public Builder perPage(Integer perPage) {
            mPerPage = perPage;
            return this;
        }

        /**
         * Each call returns a new instance. One Builder can produce several searches, and later
         * setter calls do not change searches already built.
         */
        public HelpCenterSearch build() {
            HelpCenterSearch search = new HelpCenterSearch();

            search.mQuery = mQuery;
            search.mLocale = mLocale;

            search.mInclude = StringUtils.toCsvString(mInclude);
            search.mLabelNames = StringUtils.toCsvString(mLabelNames);

            search.mCategoryId = mCategoryId;
            search.mSectionId = mSectionId;
            search.mPage = mPage;
            search.mPerPage = mPerPage;

            return search;
        }
    }

}
