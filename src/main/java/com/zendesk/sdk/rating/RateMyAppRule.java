package com.zendesk.sdk.rating;

/**
 * Basic type for rules that can be used to determin whether or not show a 'Rate My App' dialog
 *
 * Custom implementations of this interface are NOT supported!
 */
public interface RateMyAppRule {

    /**
     * Does evaluate whether the rule is satisfied or not
     *
     * @return {@code true} on success, otherwise {@code false}
     */
    boolean permitsShowOfDialog();

}
