package com.zendesk.sdk.rating.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.rating.RateMyAppButton;
import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.rating.impl.IdentityRateMyAppRule;
import com.zendesk.sdk.rating.impl.MetricsRateMyAppRule;
import com.zendesk.sdk.rating.impl.NetworkRateMyAppRule;
import com.zendesk.sdk.rating.impl.RateMyAppDontAskAgainButton;
import com.zendesk.sdk.rating.impl.RateMyAppRules;
import com.zendesk.sdk.rating.impl.RateMyAppSendFeedbackButton;
import com.zendesk.sdk.rating.impl.RateMyAppStoreButton;
import com.zendesk.sdk.rating.impl.SettingsRateMyAppRule;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.ui.ZendeskDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 'Rate My App' dialog: a title, a message and one button per {@link RateMyAppButton}. It is
 * shown only when all of its {@link RateMyAppRule}s approve.
 */
public class RateMyAppDialog extends ZendeskDialog {

    private static final String LOG_TAG = RateMyAppDialog.class.getSimpleName();

    /**
     * The fragment tag the dialog is shown under; {@link RateMyAppSendFeedbackButton} looks it up.
     */
    public static final String RMA_DIALOG_TAG = "rma_dialog";

    private transient List<RateMyAppButton> mButtons;
    private transient RateMyAppRules mRules;

    /**
     * Counts a launch of the app, then shows the dialog if all rules approve.
     */
    public void show(FragmentActivity activity) {
        SdkStorage.INSTANCE.init(activity);
        SdkStorage.INSTANCE.rateMyApp().incrementNumberOfLaunches();

        if (mRules.checkRules()) {
            show(activity.getSupportFragmentManager(), RMA_DIALOG_TAG);
        } else {
            Logger.d(LOG_TAG, "The rules do not permit the dialog to show");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say), the dialog has lost its buttons: it
        // closes, and is built empty until then.
        if (mButtons == null) {
            mButtons = Collections.emptyList();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_rate_my_app, container, false);
        ViewGroup buttonContainer = (ViewGroup) root.findViewById(R.id.rma_dialog_buttons);

        for (final RateMyAppButton rateMyAppButton : mButtons) {
            Button button = new Button(getActivity(), null, rateMyAppButton.getStyleAttributeId());
            button.setText(rateMyAppButton.getLabel());
            button.setId(rateMyAppButton.getId());

            final View.OnClickListener listener = rateMyAppButton.getOnClickListener();
            button.setEnabled(listener != null);
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        if (rateMyAppButton.shouldDismissDialog()) {
                            dismiss();
                        }
                    }
                });
            }
            buttonContainer.addView(button);
        }
        return root;
    }

    /**
     * Builds a {@link RateMyAppDialog} with the chosen buttons, in the order they are added, and
     * rules.
     */
    public static class Builder {

        private final FragmentActivity mActivity;
        private final List<RateMyAppButton> mButtons = new ArrayList<>();
        private final List<RateMyAppRule> mRules = new ArrayList<>();

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder withAndroidStoreRatingButton() {
            mButtons.add(new RateMyAppStoreButton(mActivity));
            return this;
        }

        /**
         * Adds a button that swaps in a {@link FeedbackDialog} sending through the SDK's own
         * connector.
         */
        public Builder withSendFeedbackButton() {
            mButtons.add(new RateMyAppSendFeedbackButton(mActivity));
            return this;
        }

        public Builder withDontRemindMeAgainButton() {
            mButtons.add(new RateMyAppDontAskAgainButton(mActivity));
            return this;
        }

        /**
         * Shows the dialog only when the stored settings enable it.
         */
        public Builder withSettingsRule() {
            mRules.add(new SettingsRateMyAppRule(mActivity));
            return this;
        }

        /**
         * Shows the dialog only after the settings' launches and time, and not once rated for this
         * version or declined.
         */
        public Builder withMetricsRule() {
            mRules.add(new MetricsRateMyAppRule(mActivity));
            return this;
        }

        /**
         * Shows the dialog only to an identity that feedback can be sent for.
         */
        public Builder withIdentityRule() {
            mRules.add(new IdentityRateMyAppRule(mActivity));
            return this;
        }

        /**
         * Shows the dialog only while the device is connected.
         */
        public Builder withNetworkRule() {
            mRules.add(new NetworkRateMyAppRule(mActivity));
            return this;
        }

        public RateMyAppDialog build() {
            RateMyAppDialog dialog = new RateMyAppDialog();
            dialog.mButtons = mButtons;
            dialog.mRules = new RateMyAppRules(mRules.toArray(new RateMyAppRule[mRules.size()]));
            return dialog;
        }
    }
}
