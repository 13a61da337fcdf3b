/*
 * Handles two broadcasts: DownloadManager's download-complete action and a festival update action.
 * For a completed download it looks the id up in the shared DownloadTracker, ignores ids the
 * tracker does not know, and turns the status into a pause, success or failure broadcast carrying
 * the paper id. The festival action only asks the tracker to refresh.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.DownloadTracker;

public class PaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null) {
            WallpaperLog.log("PaperReceiver", "onReceiver intent is null,return.");
            return;
        }
        String action = intent.getAction();
        WallpaperLog.log("PaperReceiver", "onReceiver action=" + action);
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            DownloadTracker dTracker = DownloadTracker.getInstance(ctx);
            // A missing id extra defaults to 0, which is checked like any other id; only tracked
            // ids go further.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            if (dTracker.isTracked(downloadId)) {
                int status = dTracker.getStatus(downloadId);
                String paperId = dTracker.getPaperId(downloadId);
                WallpaperLog.log("PaperReceiver", "onReceiver download completed status=" + status + ",paperId=" + paperId + ",downloadId=" + downloadId);
                DownloadTracker tracker = DownloadTracker.getInstance(ctx);
                // Running and pending downloads send nothing; paused and failed downloads keep
                // their tracker entry, while a successful one is removed and its paper is marked
                // completed before the success broadcast goes out.
                if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                    // still in progress, nothing to report
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    Intent paperIntent = new Intent("com.vivo.launcher.action.download_pause");
                    paperIntent.putExtra("paperid", paperId);
                    ctx.sendBroadcast(paperIntent);
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    tracker.remove(downloadId);
                    tracker.markCompleted(paperId);
                    Intent success = new Intent("com.vivo.launcher.action.download_success");
                    success.putExtra("paperid", paperId);
                    ctx.sendBroadcast(success);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Intent failed = new Intent("com.vivo.launcher.action.download_fail");
                    failed.putExtra("paperid", paperId);
                    ctx.sendBroadcast(failed);
                }
            }
        } else if (action.equals("com.vivo.launcher.action.update_festival")) {
            DownloadTracker.getInstance(ctx).refresh();
        }
    }
}
