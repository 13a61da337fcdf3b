/*
 * Runs on the given looper and passes each message, together with its AutoUpdateService, to
 * AutoUpdateService.handleServiceMessage.
 */
package com.evmerel.appstore.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    final AutoUpdateService service;

    public ServiceHandler(AutoUpdateService serv, Looper looper) {
        super(looper);
        service = serv;
    }

    @Override
    public final void handleMessage(Message msg) {
        AutoUpdateService.handleServiceMessage(service, msg);
    }

}
