package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Reply of the find-by-e-mail request, handed to the screen's main handler. */
final class EmailFindCallback implements HttpRequest.Listener {
    private final FindPasswordActivity activity;

    EmailFindCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.mHandler.obtainMessage(FindPasswordWorker.BY_EMAIL, reply).sendToTarget();
    }
}
