/*
 * Enables the title submit button while the trimmed code field is non-empty and disables it
 * otherwise, so a code of only spaces still leaves it off.
 */
package com.vivo.account.base.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** The submit button works only with a code typed. */
final class PhoneTextWatcher implements TextWatcher {
    private final VerifyPhoneNumActivity activity;

    PhoneTextWatcher(VerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.rightTitleButton.setEnabled(s.toString().trim().length() > 0);
    }
}
