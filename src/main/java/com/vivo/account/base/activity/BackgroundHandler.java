/*
 * Runs on the looper it is given and turns message codes into the verify-phone screen's two
 * requests. Any code other than GET_CODE or COMMIT_CODE is ignored.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The verify-phone screen's worker: asks for a code, or registers with it. */
final class BackgroundHandler extends Handler {
    /**
     * GET_CODE is the code the get-code button passes to
     * VerifyPhoneNumActivity.startBackgroundTask.
     */
    static final int GET_CODE = 1;
    static final int COMMIT_CODE = 2;
    private final VerifyPhoneNumActivity activity;

    BackgroundHandler(VerifyPhoneNumActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GET_CODE) {
            VerifyPhoneNumActivity.requestValidateCode(activity);
        } else if (msg.what == COMMIT_CODE) {
            VerifyPhoneNumActivity.commitVerifyCode(activity);
        }
    }
}
