package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * Closes WallpaperOnlineThumb when storage goes away, and refreshes the downloaded marks of the
 * shown category when a wallpaper download succeeds.
 */
final class ThumbReceiver extends BroadcastReceiver {
    final WallpaperOnlineThumb thumb;

    ThumbReceiver(WallpaperOnlineThumb thumb) {
        this.thumb = thumb;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.vivo.launcher.action.download_success".equals(intent.getAction())) {
            thumb.markDownloadedState(thumb.selectedIndex);
            thumb.thumbAdapter.notifyDataSetChanged();
        } else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            thumb.finish();
        }
    }
}
