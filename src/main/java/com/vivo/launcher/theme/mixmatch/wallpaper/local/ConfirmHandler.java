package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

/**
 * Handles MSG_UPDATE (10001), sent after an apply: closes the progress dialog, tells the user,
 * announces a new lock picture for type 1 and closes the screen.
 */
final class ConfirmHandler extends Handler {
    final ConfirmWallPaper paper;

    ConfirmHandler(ConfirmWallPaper paper) {
        this.paper = paper;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 10001) {
            if (paper.mProgressDialog != null && paper.mProgressDialog.isShowing()) {
                paper.mProgressDialog.dismiss();
            }
            WallpaperUtils.showToast(paper, R.string.wallpaper_apply_finish);
            if (paper.mType == 1) {
                paper.sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
            }
            paper.finish();
        }
    }
}
