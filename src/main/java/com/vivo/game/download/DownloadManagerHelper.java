package com.vivo.game.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.vivo.download.DownloadService;
import com.vivo.download.provider.DownloadContract;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.provider.GameProviderUris;

/**
 * Starts, pauses and resumes game downloads in the download provider and keeps game_item in
 * step (status 1 downloading, 7 paused, 10 waiting for Wi-Fi, with the download's id). With
 * "download on Wi-Fi only" set (GameSettings), a download off Wi-Fi waits: its row is held like
 * a paused one until a network change brings Wi-Fi (applyWifiSetting).
 */
public class DownloadManagerHelper {
    private Activity activity;

    public DownloadManagerHelper(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        activity = null;
    }

    /**
     * Downloads a game. A fresh download drops the old row first; otherwise the row is resumed
     * when it is there.
     */
    public static void startDownload(CommentInfo game, Uri downloadUri, boolean fresh, Context context) {
        ContentResolver resolver = context.getContentResolver();
        int status = waitsForWifi(context) ? 10 : 1;
        if (fresh && downloadUri != null) {
            resolver.delete(downloadUri, null, null);
        } else if (downloadUri != null && resume(context, downloadUri)) {
            setStatus(context, game.getPackageName(), status, -1);
            return;
        }
        ContentValues request = new ContentValues();
        request.put("uri", game.getDownloadUrl());
        request.put("entity", game.getPackageName());
        request.put("title", game.getTitle());
        request.put("hint", game.getPackageName() + ".apk");
        request.put("mimetype", "application/vnd.android.package-archive");
        request.put("notificationpackage", context.getPackageName());
        request.put("notificationclass", OpenDownloadReceiver.class.getName());
        request.putAll(control(status == 1));
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request);
        long downloadId = row == null ? -1 : Long.parseLong(row.getLastPathSegment());
        game.setDownloadId(downloadId);

        ContentValues values = new ContentValues();
        values.put("game_id", game.getId());
        values.put("game_title", game.getTitle());
        values.put("icon_url", game.getIconUrl());
        values.put("name", game.getPackageName());
        values.put("apkurl", game.getDownloadUrl());
        values.put("comment", game.getComment());
        values.put("size", game.getTotalSize());
        values.put("versionCode", game.getVersionCode());
        values.put("versionName", game.getVersionName());
        Cursor cursor = resolver.query(GameProviderUris.PACKAGE_URI, new String[] {"_id"}, "name=?",
                new String[] {game.getPackageName()}, null);
        boolean known = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (!known) {
            resolver.insert(GameProviderUris.PACKAGE_URI, values);
        } else {
            resolver.update(GameProviderUris.PACKAGE_URI, values, "name=?", new String[] {game.getPackageName()});
        }
        setStatus(context, game.getPackageName(), status, downloadId);
        context.startService(new Intent(context, DownloadService.class));
    }

    /** Pauses a running download or resumes a paused one. */
    public static void toggleDownload(Context context, Uri downloadUri, DownloadCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(downloadUri, new String[] {"control", "entity"}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            boolean running = cursor.getInt(0) == DownloadContract.CONTROL_RUN;
            String packageName = cursor.getString(1);
            if (running) {
                resolver.update(downloadUri, control(false), null, null);
                setStatus(context, packageName, 7, -1);
            } else {
                resume(context, downloadUri);
                setStatus(context, packageName, waitsForWifi(context) ? 10 : 1, -1);
                context.startService(new Intent(context, DownloadService.class));
            }
            if (callback != null) {
                callback.onToggled(!running);
            }
        } finally {
            cursor.close();
        }
    }

    /** Lets a row run again, or keeps it held while it waits for Wi-Fi. */
    private static boolean resume(Context context, Uri downloadUri) {
        return context.getContentResolver().update(downloadUri, control(!waitsForWifi(context)), null, null) > 0;
    }

    /** A row that runs (control 0, pending) or is held (control 1, paused). */
    private static ContentValues control(boolean run) {
        ContentValues values = new ContentValues();
        values.put("control", run ? DownloadContract.CONTROL_RUN : 1);
        values.put("status", run ? DownloadContract.STATUS_PENDING : DownloadContract.STATUS_PAUSED);
        return values;
    }

    /** Off Wi-Fi (mobile data or none) with "download on Wi-Fi only" set. */
    static boolean waitsForWifi(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)
                && context.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS)
                        .getBoolean("com.vivo.game.WIFI_DOWNLOAD_SETTING", true);
    }

    /**
     * After a network change: on Wi-Fi the waiting game downloads (status 10) run; off Wi-Fi with
     * "download on Wi-Fi only" set the running ones (status 1) wait.
     */
    public static void applyWifiSetting(Context context) {
        boolean wait = waitsForWifi(context);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(GameProviderUris.PACKAGE_URI, new String[] {"name", "downloadId"}, "status=?",
                new String[] {wait ? "1" : "10"}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                resolver.update(Uri.withAppendedPath(DownloadContract.CONTENT_URI, cursor.getString(1)),
                        control(!wait), null, null);
                setStatus(context, cursor.getString(0), wait ? 10 : 1, -1);
            }
            if (!wait && cursor.getCount() > 0) {
                context.startService(new Intent(context, DownloadService.class));
            }
        } finally {
            cursor.close();
        }
    }

    private static void setStatus(Context context, String packageName, int status, long downloadId) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (downloadId != -1) {
            values.put("downloadId", downloadId);
        }
        context.getContentResolver().update(GameProviderUris.PACKAGE_URI, values, "name=?",
                new String[] {packageName});
    }
}
