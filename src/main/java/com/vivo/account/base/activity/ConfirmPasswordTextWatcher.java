/*
 * Checks the confirmation again on every edit. The state that comes from both trimmed passwords is
 * stored on the screen, shown on the confirmation field and used to refresh the submit button.
 */
package com.vivo.account.base.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Checks the confirmation while it is typed. */
final class ConfirmPasswordTextWatcher implements TextWatcher {
    private final SetPassWordActivity activity;

    ConfirmPasswordTextWatcher(SetPassWordActivity activity) {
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
        // Both fields are read again rather than taken from s, because the state depends on the
        // new password too. Trimming means spaces at either end do not count.
        activity.confirmPasswordState = SetPassWordActivity.getConfirmPasswordState(
                activity.newPasswordInput.getText().toString().trim(),
                activity.confirmPasswordInput.getText().toString().trim());
        activity.showPasswordError(activity.confirmPasswordState, activity.confirmPasswordInput);
        SetPassWordActivity.updateSubmitButton(activity);
    }
}
