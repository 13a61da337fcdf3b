package com.vivo.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.vivo.download.provider.DownloadContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one row of the download provider over HTTP into its file, under the external storage
 * directory in destination_sub_dir (default /download/), named by hint or else by the url. A
 * row that already has a file is resumed with a Range request. The row's status and byte counts
 * follow the transfer; a row whose control leaves 0 pauses (status 193) and a deleted row stops.
 * A finished row, successful or not, is announced with DOWNLOAD_COMPLETED to its
 * notificationpackage/notificationclass.
 */
final class DownloadThread implements Runnable {
    private static final long PROGRESS_INTERVAL = 500;

    private final DownloadService service;
    private final long id;
    private final Uri row;

    DownloadThread(DownloadService service, long id) {
        this.service = service;
        this.id = id;
        this.row = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
    }

    @Override
    public void run() {
        try {
            ContentResolver resolver = service.getContentResolver();
            Cursor cursor = resolver.query(row, null, null, null, null);
            if (cursor == null) {
                return;
            }
            ContentValues request = new ContentValues();
            try {
                if (!cursor.moveToFirst()) {
                    return;
                }
                for (String column : new String[] {"uri", "hint", "_data", "destination_sub_dir", "useragent",
                        "notificationpackage", "notificationclass", "notificationextras"}) {
                    request.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            int status;
            try {
                File file = request.getAsString("_data") != null ? new File(request.getAsString("_data"))
                        : target(request);
                status = fetch(resolver, request, file, values);
            } catch (IOException | RuntimeException e) {
                // a row that cannot be fetched must finish, or finished() would start it again
                status = DownloadContract.STATUS_HTTP_DATA_ERROR;
            }
            if (status == DownloadContract.STATUS_PAUSED) {
                return;
            }
            values.put("status", status);
            values.put("lastmod", System.currentTimeMillis());
            if (resolver.update(row, values, null, null) > 0) {
                notifyCompleted(request);
            }
        } finally {
            service.finished(id);
        }
    }

    private static File target(ContentValues request) {
        String dir = request.getAsString("destination_sub_dir");
        String name = request.getAsString("hint");
        if (name == null) {
            name = Uri.parse(request.getAsString("uri")).getLastPathSegment();
        }
        return new File(new File(Environment.getExternalStorageDirectory(), dir != null ? dir : "/download/"),
                name != null ? name : "downloadfile");
    }

    /**
     * Returns the row's final status, or STATUS_PAUSED when the transfer stopped before its end;
     * values gathers the columns written on the way.
     */
    private int fetch(ContentResolver resolver, ContentValues request, File file, ContentValues values)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getAsString("uri")).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (request.getAsString("useragent") != null) {
                connection.setRequestProperty("User-Agent", request.getAsString("useragent"));
            }
            long current = file.exists() ? file.length() : 0;
            if (current > 0) {
                connection.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                current = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                return DownloadContract.isStatusError(code) ? code : DownloadContract.STATUS_UNHANDLED_HTTP_CODE;
            }
            long length = connection.getContentLengthLong();
            values.put("_data", file.getPath());
            if (length >= 0) {
                values.put("total_bytes", current + length);
            }
            if (!progress(resolver, values, current, file.getName())) {
                return DownloadContract.STATUS_PAUSED;
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, current > 0);
            try {
                byte[] buffer = new byte[8192];
                long reported = SystemClock.uptimeMillis();
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    current += count;
                    if (SystemClock.uptimeMillis() - reported >= PROGRESS_INTERVAL) {
                        reported = SystemClock.uptimeMillis();
                        if (!progress(resolver, values, current, file.getName())) {
                            return DownloadContract.STATUS_PAUSED;
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            values.put("total_bytes", current);
            values.put("current_bytes", current);
            return DownloadContract.STATUS_SUCCESS;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the running status and byte count while the row's control is still 0, and tells the
     * theme screens (ACTION_THEME_PROGRESS, by file name). A paused row gets status 193 instead
     * and false is returned; so is false for a deleted row.
     */
    private boolean progress(ContentResolver resolver, ContentValues values, long current, String name) {
        values.put("status", DownloadContract.STATUS_RUNNING);
        values.put("current_bytes", current);
        if (resolver.update(row, values, "control=?", new String[] {String.valueOf(DownloadContract.CONTROL_RUN)}) == 0) {
            ContentValues paused = new ContentValues();
            paused.put("status", DownloadContract.STATUS_PAUSED);
            resolver.update(row, paused, null, null);
            return false;
        }
        Intent intent = new Intent("com.vivo.launcher.ACTION_THEME_PROGRESS");
        intent.putExtra("current", current);
        intent.putExtra("total", values.containsKey("total_bytes") ? values.getAsLong("total_bytes") : -1L);
        intent.putExtra("name", name);
        service.sendBroadcast(intent);
        return true;
    }

    private void notifyCompleted(ContentValues request) {
        String receiverPackage = request.getAsString("notificationpackage");
        String receiverClass = request.getAsString("notificationclass");
        if (receiverPackage == null || receiverClass == null) {
            return;
        }
        Intent intent = new Intent(DownloadContract.ACTION_DOWNLOAD_COMPLETED, row);
        intent.setClassName(receiverPackage, receiverClass);
        intent.putExtra("notificationextras", request.getAsString("notificationextras"));
        service.sendBroadcast(intent);
    }
}
