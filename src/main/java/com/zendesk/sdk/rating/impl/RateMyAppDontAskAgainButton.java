/*
 * Adds a button that records in rate-my-app storage that the user doesn't want the dialog again.
 * The metrics rule reads this flag and refuses from then on, and the base's dismiss-on-click is
 * kept.
 */
package com.zendesk.sdk.rating.impl;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

import com.zendesk.sdk.R;
import com.zendesk.sdk.storage.SdkStorage;

/**
 * {@link com.zendesk.sdk.rating.RateMyAppButton} implementation for the "Don't ask again" button
 */
public class RateMyAppDontAskAgainButton extends BaseRateMyAppButton {

    private final String mLabel;

    public RateMyAppDontAskAgainButton(Context context) {

        // The label is resolved once, at construction.
        this.mLabel = context.getString(R.string.rate_my_app_dialog_dismiss_action_label);

    }

    @Override
    public String getLabel() {

        return this.mLabel;

    }

    @Override
    public View.OnClickListener getOnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SdkStorage.INSTANCE.rateMyApp().setDontShowAgain();

            }

        };

    }

    @Override
    public @IdRes int getId() {

        // Replaces the base's NO_ID with a fixed resource id.
        return R.id.rma_dont_ask_again;

    }

}
