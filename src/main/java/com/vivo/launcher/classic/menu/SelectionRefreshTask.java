/*
 * Runnable posted by WallpaperChangeReceiver that calls the wallpaper fragment's refreshSelection
 * when its delay ends.
 */
package com.vivo.launcher.classic.menu;

final class SelectionRefreshTask implements Runnable {
    final WallpaperChangeReceiver receiver;

    SelectionRefreshTask(WallpaperChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.wallpaperFragment.refreshSelection();
    }
}
