/*
 * Calls notifyDataSetChanged on the adapter for message code 0, on the looper of the thread that
 * created this handler; thumbnail tasks send that code after each item.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    static final int NOTIFY_DATA_SET_CHANGED_MSG = 0;

    final OnlineUnlockListAdapter adapter;

    RefreshHandler(OnlineUnlockListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case NOTIFY_DATA_SET_CHANGED_MSG:
                adapter.notifyDataSetChanged();
            default:
                break;
        }
    }

}
