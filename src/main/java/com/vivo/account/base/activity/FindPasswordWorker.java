/*
 * Runs on the looper it is given and maps each message code to one of the screen's request
 * methods. The callbacks reuse the same codes when they post replies to FindPasswordHandler.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The find-password screen's worker: one request to the account server a message. */
final class FindPasswordWorker extends Handler {
    /**
     * MethodChoiceListener sends BY_EMAIL or BY_QUESTION, and the account-exists and e-mail
     * callbacks post their replies under CHECK_ACCOUNT and BY_EMAIL.
     */
    static final int CHECK_ACCOUNT = 1;
    static final int BY_EMAIL = 2;
    static final int BY_QUESTION = 3;
    private final FindPasswordActivity activity;

    FindPasswordWorker(FindPasswordActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_ACCOUNT:
                FindPasswordActivity.commitAccountNum(activity);
                break;
            case BY_EMAIL:
                FindPasswordActivity.findPwdByEmail(activity);
                break;
            case BY_QUESTION:
                FindPasswordActivity.findPwdByQuestion(activity);
                break;
            // Unknown codes are dropped and no request is sent.
            default:
                break;
        }
    }
}
