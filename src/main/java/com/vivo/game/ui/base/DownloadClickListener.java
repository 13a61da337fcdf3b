/*
 * Turns a click on a game's button into one action chosen by the game's current status: launch the
 * installed game, toggle an existing download, or start a new one. Statuses outside these three
 * groups do nothing.
 */
package com.vivo.game.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vivo.download.provider.DownloadContract;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.game.util.GameItem;

/**
 * A game's download button, acting by the game's status: download (0, 3, 6), pause or resume
 * (1, 7, 9, 10), or open (4).
 */
public class DownloadClickListener implements View.OnClickListener {
    private final GameItem item;
    private final Context context;

    public DownloadClickListener(GameItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int status = item.getStatus();
        // The download's row exists only for a download id above zero: id 12 gives CONTENT_URI/12,
        // and id 0 gives null.
        Uri row = item.getDownloadId() > 0
                ? Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(item.getDownloadId())) : null;
        if (status == 4) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
            // With no launch intent for the package, the click has no effect.
            if (launch != null) {
                context.startActivity(launch);
            }
        } else if ((status == 1 || status == 7 || status == 9 || status == 10) && row != null) {
            DownloadManagerHelper.toggleDownload(context, row, null);
        } else if (status == 0 || status == 3 || status == 6) {
            // The game's fields are copied into a CommentInfo, the form that startDownload takes.
            CommentInfo game = new CommentInfo();
            game.setId(item.getId());
            game.setTitle(item.getTitle());
            game.setIconUrl(item.getIconUrl());
            game.setPackageName(item.getPackageName());
            game.setDownloadUrl(item.getApkUrl());
            game.setComment(item.getCommentScore());
            game.setTotalSize(item.getSize());
            game.setVersionCode(item.getVersionCode());
            game.setVersionName(item.getVersionName());
            DownloadManagerHelper.startDownload(game, row, true, context);
            // The status is set to 1 at once, so a second click no longer takes this branch and
            // cannot start the download twice.
            item.setStatus(1);
        }
    }
}
