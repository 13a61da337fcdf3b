package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message handler for adapter download image. 
 * Passes download messages to the adapter.
 */
public final class AdapterMessageHandler extends Handler {
    final OnlineThemeAdapter adapter;

    /**
     * AdapterMessageHandler的构造器
     * @param listAdapter
     * @param looper
     */
    public AdapterMessageHandler(OnlineThemeAdapter listAdapter, Looper looper) {
        // The looper decides the thread. OnlineThemeAdapter passes the main looper, so
        // onDownloadMessage runs there.
        super(looper);
        this.adapter = listAdapter;
    }

    /**
     * 将消息交给adapter的onDownloadMessage处理
     */
    @Override
    public final void handleMessage(Message msg) {
        this.adapter.onDownloadMessage(msg);
    }
}
