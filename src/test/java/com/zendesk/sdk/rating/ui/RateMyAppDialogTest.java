/*
 * Shows RateMyAppDialog through its Builder with the settings and metrics rules, then presses its
 * buttons and checks the outcome: the store intent, the switch to the feedback dialog, the
 * opt-out, and behaviour across activity recreation. show returns the dialog found by its tag, or
 * null when the rules refused. setUp stores settings with visits 1, and the tests expect each show
 * call to count a launch, so the first show in a test is permitted.
 */
package com.zendesk.sdk.rating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zendesk.sdk.R;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.impl.TestSdk;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;
import com.zendesk.sdk.storage.SdkStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateMyAppDialogTest {

    /**
     * JSON template whose visits threshold is filled in by String.format; conversations are
     * enabled and duration is 0, so only launches and opt-outs decide.
     */
    private static final String SETTINGS = "{'sdk':{'rate_my_app':{'enabled':true,'visits':%d,'duration':0,"
            + "'android_store_url':'market://details?id=x'},'conversations':{'enabled':true},'authentication':'anonymous'}}";

    private ActivityController<FragmentActivity> mController;
    private FragmentActivity mActivity;
    private FragmentManager mManager;

    @Before
    public void setUp() {
        TestSdk.reset();
        mController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mActivity = mController.get();
        mManager = mActivity.getSupportFragmentManager();
        storeSettings(1);
    }

    private void storeSettings(int visits) {
        SdkStorage.INSTANCE.settings().setStoredSettings(ZendeskGsonProvider.INSTANCE.getZendeskGson()
                .fromJson(String.format(SETTINGS, visits), MobileSettings.class));
    }

    private RateMyAppDialog show() {
        new RateMyAppDialog.Builder(mActivity).withAndroidStoreRatingButton().withSendFeedbackButton()
                .withDontRemindMeAgainButton().withSettingsRule().withMetricsRule().build().show(mActivity);
        mManager.executePendingTransactions();
        return (RateMyAppDialog) mManager.findFragmentByTag(RateMyAppDialog.RMA_DIALOG_TAG);
    }

    /**
     * Each click shows a fresh dialog, then flushes transactions so any dismiss or replacement has
     * taken effect.
     */
    private void click(int id) {
        show().getView().findViewById(id).performClick();
        mManager.executePendingTransactions();
    }

    @Test
    public void showsOnlyWhenRulesApprove() {
        // With visits 2, the first show counts one launch and is refused; the second reaches the
        // threshold.
        storeSettings(2);
        assertNull("first launch of two", show());
        assertNotNull(show());
    }

    @Test
    public void storeButtonOpensStoreAndMarksVersionRated() {
        // The store button starts an ACTION_VIEW intent on the configured store URL, marks the
        // version rated and dismisses; later shows are refused.
        click(R.id.rma_store_button);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        assertTrue(SdkStorage.INSTANCE.rateMyApp().isRatedForCurrentVersion());
        assertNull(mManager.findFragmentByTag(RateMyAppDialog.RMA_DIALOG_TAG));
        assertNull(show());
    }

    @Test
    public void feedbackButtonSwapsInFeedbackDialog() {
        // The feedback button replaces the rate dialog with a FeedbackDialog under the tag
        // "feedback".
        click(R.id.rma_feedback_button);
        assertTrue(mManager.findFragmentByTag("feedback") instanceof FeedbackDialog);
        assertNull(mManager.findFragmentByTag(RateMyAppDialog.RMA_DIALOG_TAG));
    }

    @Test
    public void dontAskAgainStopsTheDialog() {
        // Opting out dismisses the dialog, and the rules refuse it afterwards.
        click(R.id.rma_dont_ask_again);
        assertNull(mManager.findFragmentByTag(RateMyAppDialog.RMA_DIALOG_TAG));
        assertNull(show());
    }

    /**
     * Recreation yields a new activity and fragment manager, so both fields must be fetched again
     * before use.
     */
    private void recreate() {
        mActivity = mController.recreate().get();
        mManager = mActivity.getSupportFragmentManager();
        mManager.executePendingTransactions();
    }

    @Test
    public void recreatedDialogsCloseThemselves() {
        // Each dialog the fragment manager restores after recreation removes itself: first the
        // rate dialog, then a feedback dialog opened from a fresh one.
        show();
        recreate();
        assertNull(mManager.findFragmentByTag(RateMyAppDialog.RMA_DIALOG_TAG));
        click(R.id.rma_feedback_button);
        recreate();
        assertNull(mManager.findFragmentByTag("feedback"));
    }
}
