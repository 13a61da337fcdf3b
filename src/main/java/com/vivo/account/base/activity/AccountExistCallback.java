package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Reply of whether the account exists, handed to the screen's main handler. */
final class AccountExistCallback implements HttpRequest.Listener {
    private final FindPasswordActivity activity;

    AccountExistCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.mHandler.obtainMessage(FindPasswordWorker.CHECK_ACCOUNT, reply).sendToTarget();
    }
}
