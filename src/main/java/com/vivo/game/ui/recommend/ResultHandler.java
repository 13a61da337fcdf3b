package com.vivo.game.ui.recommend;

import android.os.Handler;
import android.os.Message;

import com.vivo.game.provider.GameProviderUris;

/**
 * Reads the recommend cache again (message 0), once a burst of changes is over.
 */
class ResultHandler extends Handler {
    private final RecommendListActivity activity;

    ResultHandler(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isFinishing()) {
            activity.queryHandler.startQuery(0, null, GameProviderUris.RECOMMEND_URI, null, null, null,
                    "item_order ASC");
        }
    }
}
