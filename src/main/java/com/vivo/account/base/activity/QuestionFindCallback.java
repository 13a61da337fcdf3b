package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Reply of the find-by-question request, handed to the screen's main handler. */
final class QuestionFindCallback implements HttpRequest.Listener {
    private final FindPasswordActivity activity;

    QuestionFindCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.mHandler.obtainMessage(FindPasswordWorker.BY_QUESTION, reply).sendToTarget();
    }
}
