/*
 * Forwards a package status broadcast to the list view, which updates the row of that package.
 */
package com.vivo.game.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a game's new status (ACTION_PACKAGE_STATUS_CHANGED) in a BaseListView.
 */
public class PackageStatusReceiver extends BroadcastReceiver {
    private final BaseListView view;

    public PackageStatusReceiver(BaseListView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status extra reads as 0 and a missing package name as null, and both are
        // passed on unchecked.
        view.updateItemState(intent.getStringExtra("com.vivo.game.KEY_PACKAGE_NAME"),
                intent.getIntExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0));
    }
}
