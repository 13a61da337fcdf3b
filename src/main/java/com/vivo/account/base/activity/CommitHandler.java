/*
 * Sends the register form on the looper it is given rather than on the thread that posts message
 * 0. Other codes do nothing.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The register screen's worker: message 0 sends the register form. */
final class CommitHandler extends Handler {
    private final RegisterActivity activity;

    CommitHandler(RegisterActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            RegisterActivity.submitRegisterInfo(activity);
        }
    }
}
