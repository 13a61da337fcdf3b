package com.vivo.game.ui.recommend;

/**
 * Runs every 4 seconds: shows the next advertisement unless a finger is on them.
 */
class RefreshTask implements Runnable {
    private final RecommendListActivity activity;

    RefreshTask(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.enabled && activity.mainHandler != null) {
            activity.mainHandler.post(new Runnable() {
                public void run() {
                    activity.advertisingView.showNext();
                }
            });
        }
    }
}
