/*
 * Follows this app's game downloads through one shared object per application context. Its
 * constructor registers a content observer on the download provider. On each change, refresh
 * re-reads every row whose notification class is OpenDownloadReceiver, records the percent done of
 * downloads still in progress, and reports every row to each listener. Screens add and remove
 * listeners, and refreshEntity drops a package from the progress map.
 */
package com.vivo.game.download;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.vivo.download.provider.DownloadContract;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Follows the game downloads in the download provider: keeps the percent done of each package
 * and tells the listeners on every change.
 */
public class DownloadManager {
    private static DownloadManager instance = null;

    private final Context context;
    /**
     * Keyed by package name; getProgressMap hands out this same map, so callers see later updates
     * and their own changes.
     */
    private final HashMap<String, Integer> progressMap = new HashMap<String, Integer>();
    private final ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.context.getContentResolver().registerContentObserver(DownloadContract.CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh();
                    }
                });
    }

    /** The follower of the application the context belongs to. */
    public static synchronized DownloadManager getInstance(Context context) {
        // Compared by reference: a different application context builds a new instance with its
        // own observer.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public HashMap<String, Integer> getProgressMap() {
        return progressMap;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** A package whose download ended is no longer followed. */
    public void refreshEntity(String packageName) {
        // Only the map entry goes; a later refresh that still sees the row in progress puts it
        // back.
        progressMap.remove(packageName);
    }

    private void refresh() {
        Cursor cursor = context.getContentResolver().query(DownloadContract.CONTENT_URI,
                new String[] {"entity", "status", "current_bytes", "total_bytes"}, "notificationclass=?",
                new String[] {OpenDownloadReceiver.class.getName()}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                int status = cursor.getInt(1);
                long current = cursor.getLong(2);
                long total = cursor.getLong(3);
                // Percent done in whole numbers, e.g. 512 of 2048 bytes gives 25. A total of 0 or
                // less gives 0, which avoids dividing by zero.
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                // Finished or failed rows are not written, so their last in-progress value stays
                // until refreshEntity removes it.
                if (DownloadContract.isStatusInProgress(status)) {
                    progressMap.put(packageName, progress);
                }
                // Iterating over a copy lets a listener add or remove listeners during the
                // callback without breaking the loop.
                for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
                    listener.onDownloadProgress(packageName, status, progress, total);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
