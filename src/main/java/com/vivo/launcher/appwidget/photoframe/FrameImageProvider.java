/*
 * Exposes the widgets table of a PhotoWidgetDatabaseHelper database through two URI forms:
 * pfimages for the whole table, and pfimages/# for rows whose appWidgetId equals the number.
 * onCreate builds the helper. Query, update and delete go through it after uriMatcher picks the
 * form, and insert accepts only the table form. Unmatched URIs throw IllegalArgumentException.
 * Writes notify the content resolver and query cursors watch the requested URI, so observers of
 * that URI see changes.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class FrameImageProvider extends ContentProvider {
	private static final int IMAGES = 1;
	private static final int IMAGES_ID = 2;
	/**
	 * Maps each of the five exposed columns to itself; the query builder translates requested
	 * columns through it, and a null projection selects all five.
	 */
	private static HashMap projectionMap;
	private static final UriMatcher uriMatcher;
	private PhotoWidgetDatabaseHelper dbHelper;

	static {
		// -1 is what match returns for an unmatched URI, which sends every method to its default
		// branch.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.vivo.launcher.appwidget.photoframe", "pfimages", IMAGES);
		// # matches one numeric segment, so pfimages/7 gives IMAGES_ID while pfimages/abc gives
		// -1.
		uriMatcher.addURI("com.vivo.launcher.appwidget.photoframe", "pfimages/#", IMAGES_ID);
		projectionMap = new HashMap();
		projectionMap.put("appWidgetId", "appWidgetId");
		projectionMap.put("framePosotion", "framePosotion");
		projectionMap.put("frameId", "frameId");
		projectionMap.put("imageUri", "imageUri");
		projectionMap.put("photoBlob", "photoBlob");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		PhotoFrameLog.logDebug("FrameImageProvider:delete @ uri = " + uri + ", selection = " + selection);
		int count = 0;
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		String segment;
		switch (uriMatcher.match(uri)) {
			case IMAGES:
				count = writableDatabase.delete("widgets", selection, selectionArgs);
				break;
			case IMAGES_ID:
				// Segment 0 is pfimages, so index 1 holds the widget id.
				segment = (String) uri.getPathSegments().get(1);
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("appWidgetId=").append(segment);
				// The caller's selection is parenthesised so an OR inside it cannot escape the id
				// filter: pfimages/7 with "frameId=?" becomes "appWidgetId=7 AND (frameId=?)".
				stringBuilder.append(!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				count = writableDatabase.delete("widgets", stringBuilder.toString(), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unnown URI" + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String stringBuilder;
		switch (uriMatcher.match(uri)) {
			case IMAGES:
				stringBuilder = "vnd.android.cursor.dir/vnd.google.pfimages";
				break;
			case IMAGES_ID:
				stringBuilder = "vnd.android.cursor.item/vnd.google.pfimages";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return stringBuilder;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri uri2 = null;
		PhotoFrameLog.logDebug("FrameImageProvider:insert: uri = " + uri);
		if (uriMatcher.match(uri) != IMAGES) {
			throw new IllegalArgumentException("Unkonwn URI " + uri);
		}
		ContentValues contentValues;
		if (values != null) {
			// The values are copied into a fresh ContentValues, so the caller's object is not
			// changed.
			contentValues = new ContentValues(values);
		} else {
			contentValues = new ContentValues();
		}
		// The null-column hack lets an empty ContentValues still insert a row, with appWidgetId
		// NULL. A failed insert returns -1.
		long insert = dbHelper.getWritableDatabase().insert("widgets", "appWidgetId", contentValues);
		// On failure no URI is returned and no one is notified.
		if (insert > 0) {
			uri2 = ContentUris.withAppendedId(PhotoFrameContract.CONTENT_URI, insert);
			getContext().getContentResolver().notifyChange(uri2, null);
		}
		return uri2;
	}

	@Override
	public boolean onCreate() {
		PhotoFrameLog.logInfo("FrameImageProvider: OnCreate!!!");
		// Only builds the helper; the database itself opens on first getReadableDatabase or
		// getWritableDatabase.
		dbHelper = new PhotoWidgetDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		PhotoFrameLog.logDebug("FrameImageProvider:query@ selection = " + selection + ", sUriMatcher.match(uri) = " + uriMatcher.match(uri));
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
			case IMAGES:
				queryBuilder.setTables("widgets");
				queryBuilder.setProjectionMap(projectionMap);
				break;
			case IMAGES_ID:
				queryBuilder.setTables("widgets");
				queryBuilder.setProjectionMap(projectionMap);
				// appendWhere is ANDed with any caller selection, so pfimages/7 limits the rows to
				// appWidgetId 7.
				queryBuilder.appendWhere("appWidgetId=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unkonwn URI" + uri);
		}

		String order;
		if (TextUtils.isEmpty(sortOrder)) {
			// With no order given, newest widget ids come first.
			order = "appWidgetId DESC";
		} else {
			order = sortOrder;
		}

		Cursor query = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, order);
		// Changes notified on this URI mark the cursor's content as changed.
		query.setNotificationUri(getContext().getContentResolver(), uri);
		return query;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int i = 0;
		PhotoFrameLog.logDebug("FrameImageProvider:update@ selection = " + selection + ", sUriMatcher.match(uri) = " + uriMatcher.match(uri));
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		String segment;
		StringBuilder stringBuilder;
		switch (uriMatcher.match(uri)) {
			case IMAGES:
				i = writableDatabase.update("widgets", values, selection, selectionArgs);
				break;
			case IMAGES_ID:
				segment = (String) uri.getPathSegments().get(1);
				stringBuilder = new StringBuilder();
				stringBuilder.append("appWidgetId=").append(segment);
				// Wraps the caller's selection like delete does, so an id URI never touches other
				// widgets' rows.
				stringBuilder.append(!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				i = writableDatabase.update("widgets", values, stringBuilder.toString(), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknow URI " + uri);
		}
		// Notifies even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}
}
