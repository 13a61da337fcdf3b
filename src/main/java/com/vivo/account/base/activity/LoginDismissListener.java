/*
 * When a login screen dialog is dismissed, the screen's stored dialog id is cleared through
 * LoginActivity.resetDialogId.
 */
package com.vivo.account.base.activity;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
    private final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoginActivity.resetDialogId(activity);
    }
}
