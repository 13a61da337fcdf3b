/*
 * Calls loadProtocol on the looper given to the constructor, so the blocking HttpRequest runs on
 * that thread rather than the caller's; messages other than 1 are ignored.
 */
package com.vivo.account.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The protocol screen's worker: message 1 fetches the protocol. */
final class ProtocolWorkerHandler extends Handler {
    private final RegisterProtocolActivity activity;

    ProtocolWorkerHandler(RegisterProtocolActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            RegisterProtocolActivity.loadProtocol(activity);
        }
    }
}
