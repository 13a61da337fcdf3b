package com.vivo.game.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.download.DownloadService;
import com.vivo.download.provider.DownloadContract;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.provider.GameProviderUris;

/**
 * Starts, pauses and resumes game downloads in the download provider and keeps game_item in
 * step (status 1 downloading, 7 paused, with the download's id).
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
        if (fresh && downloadUri != null) {
            resolver.delete(downloadUri, null, null);
        } else if (downloadUri != null && resume(resolver, downloadUri)) {
            setStatus(context, game.getPackageName(), 1, -1);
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
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request);
        long downloadId = row == null ? -1 : Long.parseLong(row.getLastPathSegment());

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
        setStatus(context, game.getPackageName(), 1, downloadId);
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
                ContentValues values = new ContentValues();
                values.put("control", 1);
                values.put("status", DownloadContract.STATUS_PAUSED);
                resolver.update(downloadUri, values, null, null);
                setStatus(context, packageName, 7, -1);
            } else {
                resume(resolver, downloadUri);
                setStatus(context, packageName, 1, -1);
                context.startService(new Intent(context, DownloadService.class));
            }
            if (callback != null) {
                callback.onToggled(!running);
            }
        } finally {
            cursor.close();
        }
    }

    private static boolean resume(ContentResolver resolver, Uri downloadUri) {
        ContentValues values = new ContentValues();
        values.put("control", DownloadContract.CONTROL_RUN);
        values.put("status", DownloadContract.STATUS_PENDING);
        return resolver.update(downloadUri, values, null, null) > 0;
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
