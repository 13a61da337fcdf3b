package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Hands the reset reply to the set-password screen's main handler. */
final class ResetPasswordListener implements HttpRequest.Listener {
    private final SetPassWordActivity activity;

    ResetPasswordListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.handler.obtainMessage(0, reply).sendToTarget();
    }
}
