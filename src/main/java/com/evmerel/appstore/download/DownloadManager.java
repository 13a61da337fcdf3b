/*
 * Process-wide singleton that tracks percent progress of appstore downloads in the shared download
 * provider. queryDownloads starts an asynchronous query. QueryHandler fills progressMap from the
 * result, keeps the cursor and registers a DownloadObserver on it once. Each change burst then
 * triggers a delayed requery through RequeryTask, and ProgressUpdateTask on the main looper
 * updates progressMap and notifies registered listeners. release undoes the observation and drops
 * the instance.
 */
package com.evmerel.appstore.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.vivo.download.provider.DownloadContract;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadManager {
    /**
     * Built by the first getInstance call; release sets it back to null so the next call builds a
     * fresh manager.
     */
    private static DownloadManager instance = null;

    private static Context appContext = null;
    /**
     * Other classes read these columns by position: 0 entity, 1 _id, 2 status, 3 current_bytes, 4
     * total_bytes. Reordering this array breaks them.
     */
    private static final String[] QUERY_COLUMNS = new String[]{"entity", "_id", "status", "current_bytes", "total_bytes"};
    /**
     * The observed result cursor, set by QueryHandler and closed in release.
     */
    Cursor cursor;
    private QueryHandler queryHandler = null;
    private ContentResolver resolver = null;
    /**
     * Maps entity to an Integer percentage of total bytes.
     */
    public HashMap progressMap = null;
    DownloadObserver observer = null;
    ManagerHandler handler = null;
    /**
     * Set once a cursor is observed, so repeated queries do not register further observers.
     */
    boolean observing = false;
    ArrayList listeners = null;
    /**
     * Milliseconds DownloadObserver waits after a change before requerying.
     */
    int refreshDelay = 500;

    private DownloadManager(Context context) {
        appContext = context;
        this.observing = false;
        this.resolver = appContext.getContentResolver();
        this.queryHandler = new QueryHandler(this, this.resolver);
        this.progressMap = new HashMap();
        // Bound to the main looper, so the posted progress refresh and listener callbacks run on
        // the main thread.
        this.handler = new ManagerHandler(this, appContext.getMainLooper());
        this.listeners = new ArrayList();
    }

    /**
     * The context only matters on the first call; later calls return the existing instance.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public final void release() {
        if (this.observing) {
            if (!(this.cursor == null || this.cursor.isClosed())) {
                this.cursor.unregisterContentObserver(this.observer);
                this.cursor.close();
            }
            this.observing = false;
        }
        instance = null;
        this.progressMap.clear();
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    /**
     * Duplicates are ignored, so a listener registered twice is notified once per row.
     */
    public final void addListener(ProgressListener progressListener) {
        if (!this.listeners.contains(progressListener)) {
            this.listeners.add(progressListener);
        }
    }

    public final HashMap getProgressMap() {
        return this.progressMap;
    }

    public final void removeListener(ProgressListener progressListener) {
        if (progressListener != null) {
            this.listeners.remove(progressListener);
        }
    }

    /**
     * Token 1 is the value QueryHandler checks. The query selects rows whose control is 0 or 1 and
     * whose description equals the appstore host string. Results arrive later in onQueryComplete.
     */
    public final void queryDownloads() {
        this.queryHandler.startQuery(1, null, DownloadContract.CONTENT_URI, QUERY_COLUMNS, "(control=? OR control=?) AND description=?", new String[]{String.valueOf(0), String.valueOf(1), String.valueOf("appstore.evmerel.com")}, null);
    }
}
