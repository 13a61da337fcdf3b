/*
 * Debounces change notifications on the manager's observed download cursor. The first onChange
 * starts a one-shot timer for refreshDelay milliseconds and sets pending. Further changes are
 * ignored until ProgressUpdateTask clears pending. The timer runs a RequeryTask, which requeries
 * the cursor and posts refreshTask to the main-looper handler.
 */
package com.evmerel.appstore.download;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

final class DownloadObserver extends ContentObserver {
    final DownloadManager manager;
    /**
     * True from scheduling a requery until ProgressUpdateTask finishes; changes arriving in
     * between are dropped.
     */
    boolean pending = false;
    private Timer timer;
    Runnable refreshTask = new ProgressUpdateTask(this);
    Cursor cursor;

    public DownloadObserver(DownloadManager downloadManager, Handler handler, Cursor cursor) {
        super(handler);
        this.manager = downloadManager;
        this.cursor = cursor;
    }

    // Collapses bursts of changes into one requery after the refresh delay.
    @Override
    public final void onChange(boolean selfChange) {
        Log.i("vivolauncher.DownloadManagerObserver", "onChange");
        if (!this.pending) {
            // A new Timer per burst, cancelled right after its single run so its background thread
            // does not stay alive.
            final Timer t = new Timer();
            final TimerTask requery = new RequeryTask(this);
            this.timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        requery.run();
                    } finally {
                        t.cancel();
                    }
                }
            }, this.manager.refreshDelay);
            this.pending = true;
        }
    }
}
