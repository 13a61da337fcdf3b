package com.vivo.account.base.activity;

import android.content.DialogInterface;

/** The e-mail is sent: the find-password screen is done. */
final class SuccessDismiss implements DialogInterface.OnDismissListener {
    private final FindPasswordActivity activity;

    SuccessDismiss(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
