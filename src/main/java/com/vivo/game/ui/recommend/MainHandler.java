package com.vivo.game.ui.recommend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Told by the recommend loader: a failed request (30) shows the list's empty or retry state.
 */
class MainHandler extends Handler {
    private final RecommendListActivity activity;

    MainHandler(RecommendListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 30) {
            activity.listView.refreshFooter();
        }
    }
}
