/*
 * Delivers every message on the given looper's thread to the static
 * StartPageServices.dispatchMessage, passing the owning service so that method can act on its
 * state.
 */
package com.evmerel.appstore.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class StartPageHandler extends Handler {
    final StartPageServices startPageServices;

    public StartPageHandler(StartPageServices startpageservices, Looper looper) {
        super(looper);
        startPageServices = startpageservices;
    }

    @Override
    public final void handleMessage(Message msg) {
        StartPageServices.dispatchMessage(startPageServices, msg);
    }
}
