package com.zendesk.sdk.rating;

import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.Serializable;

/**
 * Basic type for buttons to be used in the 'Rate My App' dialog
 *
 * Custom implementations of this interface are NOT supported!
 */
public interface RateMyAppButton extends Serializable {

    /**
     * @return the resource label for the button
     */
    String getLabel();

    /**
     * @return the style attribute for the button
     */
    @AttrRes int getStyleAttributeId();

    /**
     * Retrieve the on click listener
     * @return the listener, can be <code>null</code>, in which case the button will be disabled
     */
    @Nullable View.OnClickListener getOnClickListener();

    /**
     * Set an id for button
     * NOTE: make sure the {@link RateMyAppButton} has equivalent implementation sof
     * {@link #equals(Object)} and {@link #hashCode()}, if the id steam from a class that can be
     * overridden.
     *
     * @return the id for the button
     */
    @IdRes
    int getId();

    /**
     * @return <code>true</code> if the dialog should be dismissed on button click, otherwise <code>false</code>
     */
    boolean shouldDismissDialog();

}
