/*
 * Keeps the game shown on an activity page in step with package status broadcasts. It updates the
 * stored item and redraws the download button.
 */
package com.vivo.game.ui.recommend.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the new status of the activity's game on its download button.
 */
class PackageStatusReceiver extends BroadcastReceiver {
    private final ListSpreadItemActivity activity;

    PackageStatusReceiver(ListSpreadItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // gameItem stays null until the page's detail has loaded, and broadcasts for other
        // packages fail the name check and are ignored.
        if (activity.gameItem != null
                && activity.gameItem.getPackageName().equals(intent.getStringExtra("com.vivo.game.KEY_PACKAGE_NAME"))) {
            // The status is stored on the item itself, so later button redraws and the detail
            // screen see it too.
            activity.gameItem.setStatus(intent.getIntExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0));
            ListSpreadItemActivity.updateDownloadButton(activity, activity.gameItem);
        }
    }
}
