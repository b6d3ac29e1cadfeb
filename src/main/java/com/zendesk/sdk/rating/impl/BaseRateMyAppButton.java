/*
 * Gives the rating-dialog buttons their shared defaults: the common button style attribute, no
 * view id, and closing the dialog after a click. Subclasses supply the label and the click
 * listener.
 */
package com.zendesk.sdk.rating.impl;

import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.view.View;

import com.zendesk.sdk.R;
import com.zendesk.sdk.rating.RateMyAppButton;

/**
 * Base class for {@link com.zendesk.sdk.rating.RateMyAppButton} implementations
 */
public abstract class BaseRateMyAppButton implements RateMyAppButton {

    @Override
    public @AttrRes int getStyleAttributeId() {
        return R.attr.RateMyAppButtonStyle;
    }

    @Override
    public @IdRes int getId() {
        // View.NO_ID leaves the button without an id unless a subclass overrides this.
        return View.NO_ID;
    }

    @Override
    public boolean shouldDismissDialog() {
        return true;
    }

}
