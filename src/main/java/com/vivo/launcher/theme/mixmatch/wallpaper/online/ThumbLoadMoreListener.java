/*
 * When the grid asks for more items, starts a new UriListLoadTask for the owning
 * WallpaperOnlineThumb. If the executor rejects it, the request is only logged and not retried.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

import java.util.concurrent.RejectedExecutionException;

final class ThumbLoadMoreListener implements MyGridView.OnLoadMoreListener {
    final WallpaperOnlineThumb thumb;

    ThumbLoadMoreListener(WallpaperOnlineThumb wallpaperOnlineThumb) {
        this.thumb = wallpaperOnlineThumb;
    }

    @Override
    public final void onLoadMore() {
        try {
            new UriListLoadTask(this.thumb, (byte) 0).execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            WallpaperLog.log("WallpaperOnlineThumb", "localRejectedExecutionException");
        }
    }
}
