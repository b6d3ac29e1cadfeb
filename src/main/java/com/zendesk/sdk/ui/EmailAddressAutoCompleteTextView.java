/*
 * An email input field that offers the device's account names as completions and flags text that
 * is not a well-formed email address. Each constructor ends in initialise. When the GET_ACCOUNTS
 * permission is granted and the view is not in a layout editor, initialise gathers distinct
 * account names that match Android's email pattern into a dropdown adapter. It also attaches a
 * watcher that sets or clears the field's error on every text change. isInputValid lets callers
 * check the current text against the same pattern.
 */
package com.zendesk.sdk.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailAddressAutoCompleteTextView extends AutoCompleteTextView {

    public EmailAddressAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public EmailAddressAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    private void initialise() {
        // The permission is checked before AccountManager is used; without it no adapter is set
        // and only a warning is logged.
        boolean permitted = PackageManager.PERMISSION_DENIED != getContext().checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS);

        if (permitted && !this.isInEditMode()) {
            AccountManager accountManager = AccountManager.get(getContext());
            List<String> accountNames = new ArrayList<>();

            for (Account account : accountManager.getAccounts()) {
                String email = account.name;

                // Names that are not email addresses are dropped, and an address held by two
                // accounts becomes one suggestion.
                if (isEmailValid(email) && !accountNames.contains(email)) {
                    accountNames.add(email);
                }
            }

            // With no matching names no adapter is set, so no dropdown appears.
            if (accountNames.size() > 0) {
                ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, accountNames);
                setAdapter(autoCompleteAdapter);
            }
        } else {
            Logger.w(EmailAddressAutoCompleteTextView.class.getCanonicalName(), "You must declare the GET_ACCOUNTS permission to use the auto-complete feature");
        }

        this.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {

                    // Show or clear the validation error as the user types
                    if (isEmailValid(s)) {
                        setError(null);
                    } else {
                        setError(getContext().getString(R.string.contact_fragment_email_validation_error));
                    }
                }
            }
        });
    }

    public boolean isInputValid() {
        String email = getText().toString();
        // An empty field counts as invalid even before the pattern is tried.
        return StringUtils.hasLength(email) && isEmailValid(email);
    }

    private boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
