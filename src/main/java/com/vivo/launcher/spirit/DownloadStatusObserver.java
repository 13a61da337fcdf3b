/*
 * Keeps a download icon's status, progress and download status in step with its content-provider
 * row. On each change it queries the row for appInfo.downloadId, copies the three columns into
 * appInfo, and unregisters itself once status is no longer 1. While status stays 1, it posts a
 * DownloadStatusUpdateRunnable so the icon redraws on its view's thread, then notifies
 * appInfo.callback.
 */
package com.vivo.launcher.spirit;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

final class DownloadStatusObserver extends ContentObserver {
    final DownloadAppIcon icon;

    DownloadStatusObserver(DownloadAppIcon icon, Handler handler) {
        super(handler);
        this.icon = icon;
    }

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = this.icon
                .getContext()
                .getContentResolver()
                .query(Uri.withAppendedPath(DownloadAppIcon.downloadUri, String.valueOf(icon.appInfo
                .downloadId)), DownloadAppIcon.projection, null, null, null);
        try {
            if(cursor != null) {
                int statusColumn = cursor.getColumnIndexOrThrow("package_status");
                int progressColumn = cursor.getColumnIndexOrThrow("progress_amount");
                int downloadStatusColumn = cursor.getColumnIndexOrThrow("package_download_status");
                // An empty cursor leaves appInfo as it was, so the status check below uses the
                // previous status.
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    this.icon.appInfo.status = cursor.getInt(statusColumn);
                    this.icon.appInfo.progressAmount = cursor.getInt(progressColumn);
                    this.icon.appInfo.downloadStatus = cursor.getInt(downloadStatusColumn);
                    if(this.icon.appInfo.status != 1 && this.icon.registered) {
                        this.icon.unregisterObserver();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(this.icon.appInfo.status == 1) {
            this.icon.post(new DownloadStatusUpdateRunnable(this));
            if(this.icon.appInfo.callback != null) {
                this.icon.appInfo.callback.onStatusChanged();
            }

            return;
        }
    }
}
