/*
 * When the confirmation field loses focus, its state is worked out from both trimmed passwords,
 * stored on the screen, shown on the field, and the submit button is refreshed.
 */
package com.vivo.account.base.activity;

import android.view.View;

/** Checks the confirmation as finished when it loses the focus. */
final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    private final SetPassWordActivity activity;

    ConfirmPasswordFocusListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing; only leaving the field counts as a finished check.
        if (!hasFocus) {
            activity.confirmPasswordState = SetPassWordActivity.getConfirmPasswordState(
                    activity.newPasswordInput.getText().toString().trim(),
                    activity.confirmPasswordInput.getText().toString().trim());
            activity.showPasswordError(activity.confirmPasswordState, activity.confirmPasswordInput);
            SetPassWordActivity.updateSubmitButton(activity);
        }
    }
}
