package com.vivo.game.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A game's new status: the detail page shows it on its download control, the comment list
 * checks again whether the game is installed.
 */
class PackageStatusReceiver extends BroadcastReceiver {
    private GameDetailActivity detail = null;
    private CommentListActivity comments = null;

    PackageStatusReceiver(GameDetailActivity activity) {
        detail = activity;
    }

    PackageStatusReceiver(CommentListActivity activity) {
        comments = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("com.vivo.game.KEY_PACKAGE_NAME");
        if (detail != null) {
            if (detail.gameData != null && detail.gameData.getPackageName().equals(packageName)) {
                GameDetailActivity.updateStatus(detail, intent.getIntExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0));
            }
        } else if (packageName != null) {
            comments.checkPackageInstalled(packageName);
        }
    }
}
