/*
 * Calls resetDialogId whenever the dialog it is attached to is dismissed, whether by a button, the
 * back key or code.
 */
package com.vivo.account.base.activity;

import android.content.DialogInterface;

final class SetPasswordDialogDismissListener implements DialogInterface.OnDismissListener {
    private final SetPassWordActivity activity;

    SetPasswordDialogDismissListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SetPassWordActivity.resetDialogId(activity);
    }
}
