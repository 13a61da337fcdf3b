package com.vivo.account.base.activity;

import android.view.View;

import com.vivo.account.base.Utils.InputValidator;

/** Checks the register screen's field as finished when it loses the focus. */
final class EmailFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    EmailFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputValidator.checkEmail(activity.appContext, activity.emailInput, true);
        }
    }
}
