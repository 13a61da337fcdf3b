package com.vivo.account.base.activity;

import android.app.Activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/**
 * Reply of the register-with-code request: goes to the verify screen's main handler. The register
 * screen keeps one too but sends its form through RegisterRequestListener.
 */
final class RegisterCallback implements HttpRequest.Listener {
    private final Activity activity;

    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    RegisterCallback(VerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        if (activity instanceof VerifyPhoneNumActivity) {
            ((VerifyPhoneNumActivity) activity).mainHandler
                    .obtainMessage(MainHandler.REGISTERED, reply).sendToTarget();
        }
    }
}
