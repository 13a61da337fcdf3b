/*
 * After every edit, grades the trimmed new password with the flag false, where the focus listener
 * passes true. The stored state, the error display and the submit button therefore follow each
 * keystroke.
 */
package com.vivo.account.base.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Checks the new password while it is typed. */
final class NewPasswordTextWatcher implements TextWatcher {
    private final SetPassWordActivity activity;

    NewPasswordTextWatcher(SetPassWordActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; the interface requires the other two callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.newPasswordState = SetPassWordActivity.getPasswordFormatState(false,
                activity.newPasswordInput.getText().toString().trim());
        activity.showPasswordError(activity.newPasswordState, activity.newPasswordInput);
        SetPassWordActivity.updateSubmitButton(activity);
    }
}
