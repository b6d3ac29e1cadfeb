package com.zendesk.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callbacks do nothing, so subclasses override only the ones they need.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not needed by default.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not needed by default.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not needed by default.
    }
}
