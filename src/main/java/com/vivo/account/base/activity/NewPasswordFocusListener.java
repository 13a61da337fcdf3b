/*
 * On focus loss, grades the trimmed new password with the flag true, stores that state on the
 * activity for the error display and the submit button to read, then refreshes both.
 */
package com.vivo.account.base.activity;

import android.view.View;

/** Checks the new password as finished when it loses the focus. */
final class NewPasswordFocusListener implements View.OnFocusChangeListener {
    private final SetPassWordActivity activity;

    NewPasswordFocusListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing; only leaving the field grades it.
        if (!hasFocus) {
            activity.newPasswordState = SetPassWordActivity.getPasswordFormatState(true,
                    activity.newPasswordInput.getText().toString().trim());
            activity.showPasswordError(activity.newPasswordState, activity.newPasswordInput);
            SetPassWordActivity.updateSubmitButton(activity);
        }
    }
}
