package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Downloads wallpapers with Android's DownloadManager into Downloads/<id>.tmp<type> and keeps
 * which download is which wallpaper. A finished download is moved to the wallpaper folder of its
 * type as <id>.jpg (markCompleted); PaperReceiver reports the outcome.
 */
public final class DownloadTracker {
    /** The download provider's rows; observers of it see progress. */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private static DownloadTracker sInstance;
    private final Context context;
    private final DownloadManager manager;
    /** Download id to wallpaper id. */
    private final HashMap<Long, String> papers = new HashMap<Long, String>();

    private DownloadTracker(Context context) {
        this.context = context;
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadTracker(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Finishes the downloads that completed while nobody listened. */
    public final void start() {
        refresh();
    }

    public final void onConnectivityChanged() {
        refresh();
    }

    public final synchronized void refresh() {
        Iterator<Map.Entry<Long, String>> it = papers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, String> entry = it.next();
            if (getStatus(entry.getKey().longValue()) == DownloadManager.STATUS_SUCCESSFUL) {
                it.remove();
                markCompleted(entry.getValue());
            }
        }
    }

    public final synchronized long startDownload(WallpaperItem item, int type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getWallpaperUrl()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, item.getId() + ".tmp" + type);
        request.setTitle(item.getId());
        long id = manager.enqueue(request);
        papers.put(Long.valueOf(id), item.getId());
        context.getContentResolver().notifyChange(ContentUris.withAppendedId(CONTENT_URI, id), null);
        return id;
    }

    public final synchronized boolean isDownloading(WallpaperItem item) {
        return papers.containsValue(item.getId());
    }

    public final synchronized boolean isTracked(long id) {
        return papers.containsKey(Long.valueOf(id));
    }

    public final synchronized String getPaperId(long id) {
        return papers.get(Long.valueOf(id));
    }

    /** The wallpaper of a download row uri such as content://downloads/my_downloads/7. */
    public final String getPaperId(Uri uri) {
        try {
            return getPaperId(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** DownloadManager's STATUS_* of the download, or STATUS_FAILED when it is unknown. */
    public final int getStatus(long id) {
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return DownloadManager.STATUS_FAILED;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** How much of the download of a row uri has arrived, in percent. */
    public final int getStatus(Uri uri) {
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(ContentUris.parseId(uri)));
        try {
            if (c != null && c.moveToFirst()) {
                long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                return total > 0 ? (int) (done * 100 / total) : 0;
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public final synchronized void remove(long id) {
        papers.remove(Long.valueOf(id));
    }

    /** Moves the downloaded temp file of the wallpaper to its folder and tells the media scanner. */
    public final void markCompleted(String paperId) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (int type = 1; type <= 2; type++) {
            File temp = new File(downloads, paperId + ".tmp" + type);
            if (temp.exists()) {
                File dir = new File(WallpaperUtils.getWallpaperDir(type));
                dir.mkdirs();
                File target = new File(dir, paperId + ".jpg");
                if (temp.renameTo(target)) {
                    WallpaperUtils.scanMediaFile(context, target.getAbsolutePath());
                }
            }
        }
    }
}
