/*
 * Handler on the looper given by DownloadManager, the main looper. It holds the manager and serves
 * only as the target to which RequeryTask posts the progress refresh.
 */
package com.evmerel.appstore.download;

import android.os.Handler;
import android.os.Looper;

final class ManagerHandler extends Handler {
    final DownloadManager manager;

    public ManagerHandler(DownloadManager downloadManager, Looper looper) {
        super(looper);
        this.manager = downloadManager;
    }
}
