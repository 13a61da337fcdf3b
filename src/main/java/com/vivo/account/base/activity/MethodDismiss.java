/*
 * When the method choice closes, whether by picking an item or by cancelling, it resets the
 * find-password screen's record of the shown dialog.
 */
package com.vivo.account.base.activity;

import android.content.DialogInterface;

final class MethodDismiss implements DialogInterface.OnDismissListener {
    private final FindPasswordActivity activity;

    MethodDismiss(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FindPasswordActivity.resetDialogId(activity);
    }
}
