package com.vivo.account.base.activity;

import android.view.View;

import com.vivo.account.base.Utils.InputValidator;

/** Checks the register screen's field as finished when it loses the focus. */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    PasswordFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputValidator.checkPassword(activity.appContext, activity.passwordInput, true);
        }
    }
}
