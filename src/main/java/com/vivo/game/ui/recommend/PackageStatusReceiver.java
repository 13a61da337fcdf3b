/*
 * Passes package status broadcasts to the recommend list view so the row for that package can
 * redraw its state.
 */
package com.vivo.game.ui.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a game's new status in the recommend list.
 */
class PackageStatusReceiver extends BroadcastReceiver {
    private final RecommendListActivity activity;

    PackageStatusReceiver(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a status extra reports status 0.
        activity.listView.updateItemState(intent.getStringExtra("com.vivo.game.KEY_PACKAGE_NAME"),
                intent.getIntExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0));
    }
}
