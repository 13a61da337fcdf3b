/*
 * Stores download requests in one SQLite table and serves them through the ContentProvider calls.
 * query, update and delete all pass through where and whereArgs, so a row uri narrows the caller's
 * selection to that _id; insert ignores the uri and adds to the table. Each successful insert and
 * each update or delete that changes rows notifies CONTENT_URI. Every query cursor watches
 * CONTENT_URI, so lists of the table and of single rows reload after any such change.
 */
package com.vivo.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * The download provider: one table of download requests, at DownloadContract.CONTENT_URI and
 * CONTENT_URI/<id>. A new row starts pending (status 190, control 0); DownloadService fills in
 * _data, status and the byte counts. Deleting a row deletes its file too.
 */
public final class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database lazily, so nothing is created or read until the
        // first getReadableDatabase or getWritableDatabase call.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Watches the whole table rather than the queried uri, so a cursor on one row still
        // reloads when notifyChange fires for CONTENT_URI.
        cursor.setNotificationUri(getContext().getContentResolver(), DownloadContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and nothing is
        // announced. Columns left out of values take the table defaults: status 190, control 0,
        // total_bytes -1, current_bytes 0.
        long id = databaseHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The paths must be read before the rows go, since _data is lost afterwards; both steps
        // use the same where and whereArgs, so they select the same rows. A null _data has no file
        // and is skipped.
        Cursor cursor = query(uri, new String[] {"_data"}, selection, selectionArgs, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        } finally {
            cursor.close();
        }
        int count = databaseHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DownloadContract.CONTENT_URI, null);
    }

    /** A row uri, CONTENT_URI/<id>, adds "_id=?" to the caller's selection. */
    private static String where(Uri uri, String selection) {
        // A table uri has one path segment, a row uri such as .../downloads/5 has two. Row 5 with
        // selection status=? gives _id=? AND (status=?); the parentheses keep an OR in the
        // caller's selection from escaping the _id test.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The id goes first to match the leading _id=? from where: .../downloads/5 with args
        // {"200"} gives {"5", "200"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so an old
            // CONTENT_URI/<id> kept elsewhere can't come to name a newer download.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, entity TEXT,"
                    + " title TEXT, description TEXT, hint TEXT, _data TEXT, mimetype TEXT, destination INTEGER,"
                    + " destination_sub_dir TEXT, visibility INTEGER, control INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT 190, lastmod BIGINT, notificationpackage TEXT,"
                    + " notificationclass TEXT, notificationextras TEXT, useragent TEXT,"
                    + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                    + " is_visible_in_downloads_ui BOOLEAN, upateWithDiffSignature INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
