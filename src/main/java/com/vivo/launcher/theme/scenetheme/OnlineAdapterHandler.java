/*
 * Passes every message on the looper given at construction to the adapter's onDataMessage; the
 * adapter supplies the main looper.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class OnlineAdapterHandler extends Handler{
    final OnlineDesktopAdapter adapter;
    public OnlineAdapterHandler(OnlineDesktopAdapter onlinedesktopadapter, Looper looper){
        super(looper);
        adapter = onlinedesktopadapter;
    }
    public final void handleMessage(Message message){
        adapter.onDataMessage(message);
    }
}
