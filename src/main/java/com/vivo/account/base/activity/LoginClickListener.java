/*
 * Login button: the checks and the request itself are all done in LoginActivity.submitLogin.
 */
package com.vivo.account.base.activity;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitLogin();
    }
}
