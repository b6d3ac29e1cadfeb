package com.zendesk.sdk.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zendesk.logger.Logger;

/**
 * Generates messages for searchable instances listening to search related keyboard events.
 *
 * <ul>
 *     <li>"Search" Software keyboard actions will fire {@link Searchable#onSearchRequested(String)}
 *     <li>Enter hardware key events will fire {@link Searchable#onSearchRequested(String)}
 *     <li>Deleting all text will fire {@link Searchable#onSearchCleared()}
 * </ul>
 */
class KeyboardSearchListener implements TextWatcher, View.OnKeyListener, TextView.OnEditorActionListener {

    private static final String LOG_TAG = KeyboardSearchListener.class.getSimpleName();

    private final TextView textView;
    private final Searchable searchable;

    /**
     * Public constructor, registers listener with {@code textView}
     *
     * @param textView view to register listener with
     * @param searchable instance to attempt search on
     */
    public KeyboardSearchListener(final TextView textView, final Searchable searchable) {
        // One instance acts as key, editor-action and text listener. setOnKeyListener and
        // setOnEditorActionListener replace any listener already on the view, while the text
        // watcher is added alongside others.
        this.textView = textView;
        this.searchable = searchable;

        this.textView.setOnKeyListener(this);
        this.textView.setOnEditorActionListener(this);
        this.textView.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // searchable search
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            // The search action is consumed even when searchable is null, and other actions return
            // false so default handling goes on. The query comes from the field textView, not v,
            // and may be empty.
            String query = textView.getText().toString();
            Logger.d(LOG_TAG, "Software keyboard triggered search");
            if (searchable != null) {
                Logger.d(LOG_TAG, "Search requested for: " + query);
                searchable.onSearchRequested(query);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Look for Enter hardware key event
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down is handled, so one press searches once and key-up falls through
            // unconsumed. Both D-pad centre and Enter trigger a search.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    String query = textView.getText().toString();
                    Logger.d(LOG_TAG, "Hardware keyboard triggered search");
                    if (searchable != null) {
                        searchable.onSearchRequested(query);
                    }
                    return true;
                }
            }
        }
        return false;
        }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        // Fires on every change that leaves the text empty, including text cleared in code, not
        // only deletion by the user.
        if (s != null && s.length() == 0 && searchable != null) {
            Logger.d(LOG_TAG, "No text entered, will trigger onSearchCleared");
            searchable.onSearchCleared();
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /**
     * Implemented by the screen that runs the search. It is told both when to search and when the
     * text was emptied.
     */
    public interface Searchable {

        /**
         * Callback if a search is intended to be run against the current state of the
         * text view. If the current state of the text view doesn't warrant a search.
         * This event will still be triggered.
         *
         * @param searchString string to search
         */
        void onSearchRequested(String searchString);

        /**
         * Called when any search has been dismissed or text has been emptied such that a
         * new search will not be run without further text input change.
         */
        void onSearchCleared();
    }
}
