/*
 * A base dialog fragment that drops the title bar and passes its dialog with a 0.66 factor to the
 * tablet width sizing in UiUtils.
 */
package com.zendesk.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zendesk.sdk.util.UiUtils;

import java.io.Serializable;

public class ZendeskDialog extends DialogFragment implements Serializable {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs in onStart because the dialog exists by then.
        UiUtils.sizeDialogWidthForTablets(getDialog(), 0.66f);
    }
}
