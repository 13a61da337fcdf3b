package com.vivo.game.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.download.provider.DownloadContract;
import com.vivo.game.provider.GameProviderUris;

import java.io.File;

/**
 * Removes game downloads: their rows in the download provider and their files.
 */
public final class DownloadFileUtil {

    /** Drops the game rows of downloads that never started. */
    public static void clearPending(Context context) {
        context.getContentResolver().delete(DownloadContract.CONTENT_URI, "status=? AND notificationclass=?",
                new String[] {String.valueOf(DownloadContract.STATUS_PENDING), OpenDownloadReceiver.class.getName()});
    }

    /** Deletes a download row (when given) and a file (when given). */
    public static void deleteDownloadFile(Context context, Uri row, Uri file) {
        if (row != null) {
            context.getContentResolver().delete(row, null, null);
        }
        if (file != null && file.getPath() != null) {
            new File(file.getPath()).delete();
        }
    }

    /**
     * Deletes the download of the game_item row under the cursor; with reset the game is shown as
     * not downloaded again.
     */
    public static void deleteDownloadFile(Cursor gameCursor, Context context, boolean reset) {
        String packageName = gameCursor.getString(gameCursor.getColumnIndexOrThrow("name"));
        long downloadId = gameCursor.getLong(gameCursor.getColumnIndexOrThrow("downloadId"));
        Uri row = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(downloadId));
        Cursor cursor = context.getContentResolver().query(row, new String[] {"_data"}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        deleteDownloadFile(context, row, path == null ? null : Uri.fromFile(new File(path)));
        if (reset) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            values.put("downloadId", -1);
            context.getContentResolver().update(GameProviderUris.PACKAGE_URI, values, "name=?",
                    new String[] {packageName});
        }
    }
}
