/*
 * Exposes the theme table of ThemeDatabaseHelper through a ContentProvider under the
 * com.android.classic.theme.db.info authority. Query, update and delete act only on the "current"
 * path (match code 0), passing selection, arguments and sort order straight to SQLite. Insert
 * writes to the same table whatever the URI, and returns classicThemeUri with the new row ID
 * appended.
 */
package com.vivo.launcher.theme.classictheme.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ClassicThemeProvider extends ContentProvider {
    private ThemeDatabaseHelper dbHelper;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.android.classic.theme.db.info", "current", 0);
        // Code 1 matches a numeric row path such as current/5, but no method here acts on it.
        uriMatcher.addURI("com.android.classic.theme.db.info", "current/#", 1);
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int i = 0;
        switch (uriMatcher.match(uri)) {
            case 0:
                // Rows are deleted only for code 0. Other codes return a count of 0.
                i = writableDatabase.delete(ThemeDatabaseHelper.THEME_INFO_TABLE, str, strArr);
                break;
        }
        return i;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowId = this.dbHelper.getWritableDatabase().insert(ThemeDatabaseHelper.THEME_INFO_TABLE, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null.
        return rowId > 0 ? ContentUris.withAppendedId(ThemeContract.classicThemeUri, rowId) : null;
    }

    @Override
    public boolean onCreate() {
        // Using the shared singleton means the provider and every other getInstance caller open
        // the same database.
        this.dbHelper = ThemeDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        // An unmatched URI, current/# included, returns a null cursor rather than throwing.
        switch (uriMatcher.match(uri)) {
            case 0:
                cursor = readableDatabase.query(ThemeDatabaseHelper.THEME_INFO_TABLE, strArr, str, strArr2, null, null, str2);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int i = 0;
        switch (uriMatcher.match(uri)) {
            case 0:
                // Returns the number of rows changed, or 0 for any URI other than code 0.
                i = writableDatabase.update(ThemeDatabaseHelper.THEME_INFO_TABLE, contentValues, str, strArr);
                break;
        }
        return i;
    }
}
