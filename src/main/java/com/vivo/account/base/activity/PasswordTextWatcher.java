/*
 * After each edit, validates the register screen's password field through InputValidator with the
 * flag false. PasswordFocusListener makes the same call with true when the field loses focus.
 */
package com.vivo.account.base.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.vivo.account.base.Utils.InputValidator;

/** Checks the register screen's field while it is typed. */
final class PasswordTextWatcher implements TextWatcher {
    private final RegisterActivity activity;

    PasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        InputValidator.checkPassword(activity.appContext, activity.passwordInput, false);
    }
}
