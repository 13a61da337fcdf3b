package com.vivo.game.ui.recommend;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the recommend cache; a change reads it again half a second after the last one.
 */
class StatusObserver extends ContentObserver {
    private final RecommendListActivity activity;

    StatusObserver(RecommendListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.resultHandler.removeMessages(0);
        activity.resultHandler.sendEmptyMessageDelayed(0, 500);
    }
}
