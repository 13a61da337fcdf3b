/*
 * Callbacks from the preview pager: bitmap shown, load failed, or preview tapped.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

public interface OnlinePreviewListener {
    void onBitmapLoaded();

    void onLoadFailed();

    void onRefresh();
}
