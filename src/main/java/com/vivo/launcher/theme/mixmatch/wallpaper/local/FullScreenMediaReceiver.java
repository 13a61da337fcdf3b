package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * Closes FullScreenPaper when the storage that holds the wallpapers is no longer mounted.
 */
final class FullScreenMediaReceiver extends BroadcastReceiver {
    final FullScreenPaper paper;

    FullScreenMediaReceiver(FullScreenPaper paper) {
        this.paper = paper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paper.finish();
        }
    }
}
