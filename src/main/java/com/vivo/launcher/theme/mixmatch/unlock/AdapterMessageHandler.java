/*
 * Forwards every message delivered on the given looper to the adapter's handleDownloadMessage, so
 * thumbnail-loading requests are handled on that looper's thread.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class AdapterMessageHandler extends Handler {

    final OnlineUnlockListAdapter adapter;

    public AdapterMessageHandler(OnlineUnlockListAdapter listAdapter, Looper looper) {
        super(looper);
        adapter = listAdapter;
    }

    public void handleMessage(Message msg) {
        adapter.handleDownloadMessage(msg);
    }

}
