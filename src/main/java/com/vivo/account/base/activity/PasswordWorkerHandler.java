/*
 * Calls submitNewPassword on the looper given to the constructor, so the blocking request runs on
 * that thread; messages other than 1 are dropped.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The set-password screen's worker: message 1 sends the new password. */
final class PasswordWorkerHandler extends Handler {
    private final SetPassWordActivity activity;

    PasswordWorkerHandler(SetPassWordActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            SetPassWordActivity.submitNewPassword(activity);
        }
    }
}
