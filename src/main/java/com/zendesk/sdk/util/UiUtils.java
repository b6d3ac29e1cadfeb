package com.zendesk.sdk.util;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

public final class UiUtils {

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private UiUtils() {
    }

    /**
     * Sets the visibility of a view that may be null.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * On a tablet, makes the dialog take the given fraction of the screen's width.
     */
    public static void sizeDialogWidthForTablets(Dialog dialog, float widthFraction) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Configuration configuration = dialog.getContext().getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * widthFraction);
            dialog.getWindow().setAttributes(params);
        }
    }
}
