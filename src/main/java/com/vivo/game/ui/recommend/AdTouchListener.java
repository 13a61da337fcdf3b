package com.vivo.game.ui.recommend;

import com.vivo.game.util.AdvertisingListener;

/**
 * Holds the advertisements still while a finger is on them.
 */
class AdTouchListener implements AdvertisingListener {
    private final RecommendListActivity activity;

    AdTouchListener(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
        activity.enabled = !touching;
    }
}
