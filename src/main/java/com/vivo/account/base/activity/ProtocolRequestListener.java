/*
 * Called on the request's thread, it posts the reply, null included, as message 0 to the
 * activity's handler, which does the UI work on its own looper.
 */
package com.vivo.account.base.activity;

import com.vivo.account.base.net.HttpRequest;

import org.json.JSONObject;

/** Hands the protocol reply to the screen's main handler. */
final class ProtocolRequestListener implements HttpRequest.Listener {
    private final RegisterProtocolActivity activity;

    ProtocolRequestListener(RegisterProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject reply) {
        activity.handler.obtainMessage(0, reply).sendToTarget();
    }
}
