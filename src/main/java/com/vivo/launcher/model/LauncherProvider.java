/*
 * A content provider over the launcher's SQLite database. Each call builds a UriQuery from the uri
 * to get the table, selection and args, and then notifies observers of the uri after successful
 * writes. It also hands out new item ids, screen ids and screen orders, counting up in memory from
 * values read once from the database. onCreate registers the provider with ClassicLauncher and the
 * application.
 */
package com.vivo.launcher.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.classic.ClassicLauncher;

public class LauncherProvider extends ContentProvider {
    public static final Uri appWidgetResetUri = Uri.parse("content://com.vivo.launcher.settings/appWidgetReset");
    private ClassicLauncher classicLauncher;
    private LauncherDatabaseHelper databaseHelper;
    /**
     * A value of -1 means not yet read from the database. The first newItemId, newScreenId or
     * newScreenOrder call loads it.
     */
    private long maxItemId = -1;
    private long maxScreenId = -1;
    private int nextScreenOrder = -1;

    /**
     * Joins one equality test per id with OR, walking the ids from last to first: key "_id" with
     * ids {3, 7} gives "_id=7 OR _id=3". An empty array gives an empty string.
     */
    static String buildOrClause(String key, int[] ids) {
        StringBuilder append = new StringBuilder();
        for (int i = ids.length - 1; i >= 0; i--) {
            append.append(key).append("=").append(ids[i]);
            if (i > 0) {
                append.append(" OR ");
            }
        }
        return append.toString();
    }

    /**
     * Observers are notified unless the uri carries a notify parameter whose value is something
     * other than "true".
     */
    private void notifyUriChanged(Uri uri) {
        String queryParameter = uri.getQueryParameter("notify");
        if (queryParameter == null || "true".equals(queryParameter)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Rows for favorites and screens must carry their own _id, or this throws. It returns the row
     * id from SQLiteDatabase.insert, which is -1 on failure.
     */
    static long insertRow(SQLiteDatabase sQLiteDatabase, String table, ContentValues contentValues) {
        if ((table.equals("favorites") || table.equals("screens")) && !contentValues.containsKey("_id")) {
            throw new RuntimeException("Error: attempting to add item without specifying an id");
        }
        return sQLiteDatabase.insert(table, null, contentValues);
    }

    public final long getMaxItemId() {
        return this.databaseHelper.getMaxItemId();
    }

    public final long getMaxScreenId() {
        return this.databaseHelper.getMaxScreenId();
    }

    /**
     * An id for a new favorites row. Ids are handed out before the rows are written, so they are
     * counted here from the largest id in the database.
     */
    public final synchronized long newItemId() {
        // The method is synchronized, so concurrent callers get distinct ids. If the database
        // maximum is 41, calls return 42, then 43.
        if (this.maxItemId < 0) {
            this.maxItemId = getMaxItemId();
        }
        return ++this.maxItemId;
    }

    /** An id for a new screens row, counted like newItemId. */
    public final synchronized long newScreenId() {
        // Loaded once like the item id; a maximum of 9 makes the next calls return 10, then 11.
        if (this.maxScreenId < 0) {
            this.maxScreenId = getMaxScreenId();
        }
        return ++this.maxScreenId;
    }

    /** The order of a screen added after the existing ones. */
    public final synchronized int newScreenOrder() {
        // The counter is returned, then incremented: with 5 workspace screens, calls return 5,
        // then 6.
        if (this.nextScreenOrder < 0) {
            this.nextScreenOrder = getWorkspaceCount();
        }
        return this.nextScreenOrder++;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        UriQuery uriQuery = new UriQuery(uri);
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        // All rows go in one transaction. A failed insert returns 0 before
        // setTransactionSuccessful, so endTransaction rolls back every row, and no notification is
        // sent.
        writableDatabase.beginTransaction();
        try {
            int length = contentValuesArr.length;
            int i = 0;
            while (i < length) {
                LauncherDatabaseHelper launcherDatabaseHelper = this.databaseHelper;
                if (insertRow(writableDatabase, uriQuery.table, contentValuesArr[i]) >= 0) {
                    i++;
                } else {
                    return 0;
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        notifyUriChanged(uri);
        return contentValuesArr.length;
    }

    public final int getItemCount() {
        return this.databaseHelper.getItemCount();
    }

    public final int getWorkspaceCount() {
        return this.databaseHelper.getWorkspaceCount();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        int delete = this.databaseHelper.getWritableDatabase().delete(uriQuery.table, uriQuery.selection, uriQuery.selectionArgs);
        // Observers are notified only when at least one row was deleted.
        if (delete > 0) {
            notifyUriChanged(uri);
        }
        return delete;
    }

    @Override
    public String getType(Uri uri) {
        UriQuery uriQuery = new UriQuery(uri, null, null);
        // No selection is passed in, so any selection comes from UriQuery's reading of the uri,
        // and its presence picks the single-item type.
        return TextUtils.isEmpty(uriQuery.selection) ? "vnd.android.cursor.dir/" + uriQuery.table : "vnd.android.cursor.item/" + uriQuery.table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        UriQuery uriQuery = new UriQuery(uri);
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        LauncherDatabaseHelper launcherDatabaseHelper = this.databaseHelper;
        long insertRow = insertRow(writableDatabase, uriQuery.table, contentValues);
        // Only a positive row id counts as success; otherwise the result is null and no one is
        // notified.
        if (insertRow <= 0) {
            return null;
        }
        Uri withAppendedId = ContentUris.withAppendedId(uri, insertRow);
        notifyUriChanged(withAppendedId);
        return withAppendedId;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The preconfig is loaded before the database helper is built. The cast below assumes the
        // provider's context is a LauncherApplication.
        LauncherPreconfigParser.loadPreconfig(context);
        this.databaseHelper = new LauncherDatabaseHelper(context);
        this.classicLauncher = ClassicLauncher.getInstance();
        this.classicLauncher.setProvider(this);
        ((LauncherApplication) context).setProvider(this);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables(uriQuery.table);
        Cursor query = sQLiteQueryBuilder.query(this.databaseHelper.getWritableDatabase(), projection, uriQuery.selection, uriQuery.selectionArgs, null, null, sortOrder);
        // Tying the cursor to the request uri lets notifyChange on that uri tell its holders to
        // requery.
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
        int update = this.databaseHelper.getWritableDatabase().update(uriQuery.table, contentValues, uriQuery.selection, uriQuery.selectionArgs);
        // Observers are notified only when at least one row changed.
        if (update > 0) {
            notifyUriChanged(uri);
        }
        return update;
    }

}
