/*
 * Forwards every message on the given looper to the update service, which decides what each one
 * means.
 */
package com.vivo.game.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the update check's reply to the service.
 */
class UpdateHandler extends Handler {
    private final AutoUpdateGameService service;

    UpdateHandler(AutoUpdateGameService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // No code is filtered here.
        service.handleUpdateMessage(msg);
    }
}
