/*
 * Keeps one worker thread per runnable download row. startPending is called on each start command,
 * on every provider change the observer sees, and by finished when a thread ends. It queries rows
 * with CONTROL_RUN and a status below STATUS_SUCCESS, and starts a thread for each id not already
 * in the running set.
 */
package com.vivo.download;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.IBinder;

import com.vivo.download.provider.DownloadContract;

import java.util.HashSet;

/**
 * Runs the download provider's requests. LauncherApplication starts it; from then on it watches
 * the provider and gives every unfinished row whose control is 0 (new, or resumed after a pause)
 * its own DownloadThread.
 */
public class DownloadService extends Service {
    /**
     * Ids with a live DownloadThread, guarded by their own monitor, so overlapping triggers never
     * give one row two threads.
     */
    private final HashSet<Long> running = new HashSet<Long>();
    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        observer = new DownloadObserver(this);
        // Passing true also reports changes to descendant URIs such as a single row.
        getContentResolver().registerContentObserver(DownloadContract.CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPending();
        // START_STICKY has the system restart a killed service, and that restart rescans the
        // pending rows.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void startPending() {
        Cursor cursor = getContentResolver().query(DownloadContract.CONTENT_URI, new String[] {"_id"},
                "control=? AND status<?", new String[] {String.valueOf(DownloadContract.CONTROL_RUN),
                        String.valueOf(DownloadContract.STATUS_SUCCESS)}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                synchronized (running) {
                    // isPending re-reads the row, since it may have been paused or finished after
                    // the outer query ran.
                    if (!running.contains(id) && isPending(id)) {
                        running.add(id);
                        new Thread(new DownloadThread(this, id), "download-" + id).start();
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * True only while the row still exists with CONTROL_RUN and a status below STATUS_SUCCESS; a
     * null cursor counts as not pending.
     */
    private boolean isPending(long id) {
        Cursor row = getContentResolver().query(DownloadContract.CONTENT_URI, new String[] {"_id"},
                "_id=? AND control=? AND status<?", new String[] {String.valueOf(id),
                        String.valueOf(DownloadContract.CONTROL_RUN),
                        String.valueOf(DownloadContract.STATUS_SUCCESS)}, null);
        if (row == null) {
            return false;
        }
        try {
            return row.moveToFirst();
        } finally {
            row.close();
        }
    }

    /** Called by a DownloadThread when it stops; the row may have been resumed meanwhile. */
    final void finished(long id) {
        synchronized (running) {
            running.remove(id);
        }
        // Without this rescan, a row resumed while its id was still in the set would wait for the
        // next provider change.
        startPending();
    }

    private static final class DownloadObserver extends ContentObserver {
        private final DownloadService service;

        DownloadObserver(DownloadService service) {
            // A null handler means onChange runs on whichever thread delivers the notification,
            // not on the main thread.
            super(null);
            this.service = service;
        }

        @Override
        public void onChange(boolean selfChange) {
            service.startPending();
        }
    }
}
