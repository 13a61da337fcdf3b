package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Reply of the get-code request, handed to the verify screen's main handler. */
final class ValidateCodeCallback implements HttpRequest.Listener {
    private final VerifyPhoneNumActivity activity;

    ValidateCodeCallback(VerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.mainHandler.obtainMessage(MainHandler.CODE_SENT, reply).sendToTarget();
    }
}
