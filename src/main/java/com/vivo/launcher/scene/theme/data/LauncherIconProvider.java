/*
 * Exposes the legacy theme database as a content provider: each operation turns the URI into a
 * table name and selection through UriQuery and runs the matching SQLite call on the writable
 * database. mOpenHelper is created in onCreate, so every other method relies on onCreate having
 * run first.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.launcher.model.UriQuery;

/**
 * This class provide a content provider for launcher icons.
 */
public class LauncherIconProvider extends ContentProvider {
	
	private SQLiteOpenHelper mOpenHelper;
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final UriQuery uriQuery = new UriQuery(uri);
		final SQLiteDatabase db  = mOpenHelper.getWritableDatabase();
		int totalInserted = -1;
		
		// All rows share one transaction; if any insert fails the method returns 0 from inside the
		// try, and endTransaction without setTransactionSuccessful rolls back the rows already
		// written. For example, three rows whose second fails leave none stored and return 0.
		db.beginTransaction();
		try {
			for (ContentValues item : values) {
				final long id = db.insert(uriQuery.table, null, item);
				if (id < 0) {
					return 0;
				}
			}
			db.setTransactionSuccessful();  
		} finally {
			db.endTransaction();
		}
		totalInserted = values .length;
		return totalInserted;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.delete(uriQuery.table, uriQuery.selection,uriQuery.selectionArgs);
	}
	
	@Override
	public String getType(Uri uri) {
		final UriQuery uriQuery = new UriQuery(uri, null, null);
		// Only the URI decides the type, since no selection is passed: a URI from which UriQuery
		// derives no selection is a directory of rows, otherwise a single item.
		if(TextUtils.isEmpty(uriQuery.selection)) {
			return "vnd.android.cursor.dir/" + uriQuery.table;
		} else {
			return "vnd.android.cursor.item/" + uriQuery.table;
		}
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final UriQuery uriQuery = new UriQuery(uri);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		final long id = db.insert(uriQuery.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which maps to null instead of an item URI.
		return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
	}
	
	@Override
	public boolean onCreate() {
		mOpenHelper = new LegacyThemeDatabaseHelper(this.getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(uriQuery.table);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final Cursor c = builder.query(db, projection, uriQuery.selection, uriQuery.selectionArgs, null, null, sortOrder);
        // The cursor is tied to this URI, so it is told when changes to the URI are notified
        // through the resolver.
        c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.update(uriQuery.table, values, uriQuery.selection,
				uriQuery.selectionArgs);
	}
}
