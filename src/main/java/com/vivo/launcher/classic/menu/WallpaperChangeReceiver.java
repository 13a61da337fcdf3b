/*
 * Receives wallpaper-change broadcasts for MenuWallpaperFragment, which registers it in
 * onCreateView, and schedules a selection refresh on the fragment's items view.
 */
package com.vivo.launcher.classic.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WallpaperChangeReceiver extends BroadcastReceiver {
    final MenuWallpaperFragment wallpaperFragment;

    WallpaperChangeReceiver(MenuWallpaperFragment wallpaperFragment) {
        this.wallpaperFragment = wallpaperFragment;
    }

    /**
     * 更新选择
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Posting on itemsView runs refreshSelection on that view's thread 1500 ms later;
        // itemsView must exist when the broadcast arrives.
        this.wallpaperFragment.itemsView.postDelayed(new SelectionRefreshTask(this), 1500);
    }
}
