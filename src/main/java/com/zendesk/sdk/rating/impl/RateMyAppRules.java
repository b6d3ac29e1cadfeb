package com.zendesk.sdk.rating.impl;

import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.util.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class holding none to many {@link com.zendesk.sdk.rating.RateMyAppRule} implementations
 */
public class RateMyAppRules {

    private List<RateMyAppRule> mRules;

    public RateMyAppRules(RateMyAppRule ... rules){

        if (CollectionUtils.isEmpty(rules)) {

            mRules = Collections.emptyList();

        }

        mRules = Arrays.asList(rules);

    }

    /**
     * Check whether all rules satisfy the conditions
     *
     * NOTE: All rules must approve
     *
     * @return {@code true} if all rules approve, {@code false} otherwise
     */
    public boolean checkRules() {

        // Rules run in order and stop at the first refusal, so later rules are not evaluated. Null
        // entries are skipped.
        for(RateMyAppRule rule : mRules){

            if (rule != null && !rule.permitsShowOfDialog()) {

                return false;

            }

        }

        // An empty list of rules, or one of only nulls, approves.
        return true;

    }

}
