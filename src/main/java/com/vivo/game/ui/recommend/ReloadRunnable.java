package com.vivo.game.ui.recommend;

/**
 * Loads the recommend list from the server again.
 */
class ReloadRunnable implements Runnable {
    private final RecommendListActivity activity;

    ReloadRunnable(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadData();
    }
}
