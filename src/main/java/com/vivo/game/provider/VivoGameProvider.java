/*
 * Serves five SQLite tables (logo_item, recommend_cache, search_history, hot_list, game_item) as a
 * ContentProvider, choosing the table by the match code 0 to 4 that onCreate registers for each
 * path. Each query, insert, update and delete opens the writable database from the
 * GameDatabaseHelper singleton, runs on the matched table and, on success, notifies observers of
 * that table's GameProviderUris constant. Writes to game_item also broadcast a package status
 * change, then recount rows with status 3 and push that count into shared preferences and a
 * launcher badge broadcast. onCreate must run before any other method, since it sets the context,
 * resolver, helper and matcher they all use. An unmatched URI falls through every switch, so
 * delete and update return -1 and insert and query return null.
 */
package com.vivo.game.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.vivo.game.AppNotificationManager;

public class VivoGameProvider extends ContentProvider {
	/**
	 * Set in onCreate and passed to the static helpers, which need a Context for preferences,
	 * broadcasts and the resolver.
	 */
	private Context context = null;
	private UriMatcher uriMatcher;
	/**
	 * Used only by query, to attach change notifications to returned cursors.
	 */
	private ContentResolver contentResolver = null;
	private static final String TAG = "VivoLauncherGame.VivoGameProvider";
	private GameDatabaseHelper dbHelper = null;

	/**
	 * 统计状态为 3 的游戏数量并刷新桌面角标
	 */
	private void refreshNewPackageCount() {
		// Starts at 0, so when the query returns no rows or a null cursor the badge is still
		// updated, with 0.
		int mNewPackageCount = 0;
		Uri uri = GameProviderUris.gameItemUri;
		String[] projection = new String[] { "name", "game_id" };
		String selection = "status" + "=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(3);
		// The count goes through the ContentResolver rather than straight to the database, so it
		// reads gameItemUri through whichever provider serves it. For example, three game_item
		// rows with status 3 give a cursor of three rows and a badge count of 3.
		Cursor cursor = context.getContentResolver().query(uri, projection,
				selection, selectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mNewPackageCount = cursor.getCount();
			// The cursor is closed on both branches before the badge update, so it is released
			// even though only its row count is used.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			updateLauncherBadge(context, mNewPackageCount);

		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			updateLauncherBadge(context, mNewPackageCount);
			return;
		}
	}

	private static void updateLauncherBadge(Context context, int count) {
		// MODE_MULTI_PROCESS is used for both preference files, so the stored count can be read by
		// other processes.
		SharedPreferences mPrefrences = context.getSharedPreferences(
				"com.vivo.game.new_package_num",
				Context.MODE_MULTI_PROCESS);
		int oldCount = mPrefrences.getInt(
				"com.vivo.game.NEW_PACKAGE_NUM", 0);
		// The stored count is written only when it changed. commit is synchronous, so the new
		// value is saved before the broadcast below.
		if (oldCount != count) {
			SharedPreferences.Editor editor = mPrefrences.edit();
			editor.putInt("com.vivo.game.NEW_PACKAGE_NUM",
					count);
			editor.commit();
		}
		SharedPreferences mShowUpdatePrefrences = context
				.getSharedPreferences(
						"com.vivo.game_preferences",
						Context.MODE_MULTI_PROCESS);

		// When this preference is false, the count is still stored but the launcher broadcast is
		// skipped. Because it defaults to true, a missing preference counts as enabled.
		boolean isShowUpgrateNote = mShowUpdatePrefrences.getBoolean(
				"com.vivo.game.UPDATE_ICON_TIPS", true);
		if (!isShowUpgrateNote) {
			return;
		}

		Intent mUpgrateNoteIntent = new Intent(
				"vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
		mUpgrateNoteIntent.putExtra(
				"vivo.launcher.app_key",
				"vivogame");
		mUpgrateNoteIntent
				.putExtra("vivo.launcher.noti_num", count);
		// The broadcast is sent even when the count did not change, for as long as the tip
		// preference stays enabled.
		context.sendBroadcast(mUpgrateNoteIntent);

	}

	/**
	 * 发送游戏包状态变化广播
	 */
	private static void sendPackageStatusBroadcast(Context context, ContentValues values, String where, String selectionArgs[]) {
		// The -1 sentinels mark a download or package id that was not found. An id found in the
		// where clause that really equals -1 is treated as absent as well.
		String packageName = null;
		long downloadId = -1;
		long packageId = -1;
		Intent mGetIntent = new Intent("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
		if (values != null) {
			// A broadcast is sent only when values carries a status. The status is parsed from its
			// string form, so Integer or String values both work, and a non-numeric status throws
			// NumberFormatException.
			if (values.get("status") != null) {
				mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_STATUS", Integer.parseInt(values.get("status").toString()));
				if (where != null) {
					// Splitting on "=" pairs fragment i with selectionArgs[i]. For "name=? and
					// game_id=?" the fragments are "name", "? and game_id" and "?", so packageName
					// = args[0] and packageId = args[1], while "?" matches no key. This pairing
					// holds only when each column precedes its own placeholder in order.
					String[] condition = where.split("=");
					// With null selectionArgs the loop is skipped, so only the status is
					// broadcast.
					int length = selectionArgs == null ? 0 : condition.length;
					for (int i = 0; i < length; i++) {
						if (condition[i].contains("name")) {
							packageName = selectionArgs[i];
						}

						if (condition[i].contains("game_id")) {
							packageId = Long.valueOf(selectionArgs[i]);
						}

						if (condition[i].contains("downloadId")) {
							downloadId = Long.valueOf(selectionArgs[i]);
						}
					}

					if (packageName != null) {
						mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_NAME", packageName);
					}

					if (downloadId != -1) {
						mGetIntent.putExtra("com.vivo.game.KEY_DOWNLOAD_ID",
								downloadId);
					}

					if (packageId != -1) {
						mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_ID",
								packageId);
					}
				} else {
					if (values.get("name") != null) {
						mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_NAME",
								(String) values
										.get("name"));
					}
					if (values.get("game_id") != null) {
						mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_ID", Long
								.valueOf(values.get(
										"game_id")
										.toString()).longValue());
					}
					if (values.get("downloadId") != null) {
						mGetIntent.putExtra("com.vivo.game.KEY_DOWNLOAD_ID",
								Long.valueOf(values.get(
										"downloadId")
										.toString()).longValue());
					}
				}
				context.sendBroadcast(mGetIntent);
			}
		} else {
			// The delete path passes null values, so the status is reported as 0. A delete with a
			// null where clause sends no broadcast at all.
			if (where != null) {
				String[] condition = where.split("=");
				int length = selectionArgs == null ? 0 : condition.length;
				mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_STATUS", 0);
				for (int i = 0; i < length; i++) {
					if (condition[i].contains("name")) {
						packageName = selectionArgs[i];
					}

					if (condition[i].contains("game_id")) {
						packageId = Long.valueOf(selectionArgs[i]);
					}

					if (condition[i].contains("downloadId")) {

						downloadId = Long.valueOf(selectionArgs[i]);
					}
				}

				if (packageName != null) {
					mGetIntent.putExtra("com.vivo.game.KEY_PACKAGE_NAME",
							packageName);
				}

				if (downloadId != -1) {
					mGetIntent
							.putExtra("com.vivo.game.KEY_DOWNLOAD_ID", downloadId);
				}

				if (packageId != -1) {
					mGetIntent
							.putExtra("com.vivo.game.KEY_PACKAGE_ID", packageId);
				}
				context.sendBroadcast(mGetIntent);
			}

		}

	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// Returns -1 for an unmatched URI, and the row count otherwise. A count of 0 is logged as
		// a failure, but no exception is thrown.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = -1;
		switch (uriMatcher.match(uri)) {
		case 0:
			ret = db.delete("logo_item", where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.logoItemUri,
								null);
			} else {
				Log.e(TAG, "delete table logo_item failed");
			}
			break;
		case 1:
			ret = db.delete("recommend_cache", where, selectionArgs);
			if (ret > 0) {
				getContext().getContentResolver().notifyChange(GameProviderUris.recommendCacheUri, null);
			} else {
				Log.e(TAG, "delete table recommend_cache failed");
			}

			break;
		case 2:
			ret = db.delete("search_history", where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.searchHistoryUri,
								null);
			} else {
				Log.e(TAG, "delete table search_history failed");
			}
			break;
		case 3:
			ret = db.delete("hot_list", where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.hotListUri,
								null);
			} else {
				Log.e(TAG, "delete table hot_list failed");
			}
			break;
		case 4:

			ret = db.delete("game_item", where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.gameItemUri,
								null);

			} else {
				Log.e(TAG,
						"delete table game_item failed");
			}
			// For game_item, the broadcast and the badge recount run even when no row was deleted.
			sendPackageStatusBroadcast(context, null, where, selectionArgs);
			refreshNewPackageCount();
			break;
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri uriIn = null;
		// rowId stays 0 for an unmatched URI and becomes -1 when SQLiteDatabase.insert fails. Both
		// fail the rowId > 0 checks, so the returned URI stays null.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = 0;

		switch (uriMatcher.match(uri)) {
		case 0:
			rowId = db.insert("logo_item", null, values);
			if (rowId > 0) {
				// The new row's URI is the table URI plus "/" and the row id. For example, row id
				// 12 gives logoItemUri + "/12".
				uriIn = Uri.parse(GameProviderUris.logoItemUri + "/"
						+ rowId);
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.logoItemUri,
								null);
				Log.d(TAG, "insert table logo_item"
						+ " success rowId = " + rowId);
			} else {
				Log.e(TAG,
						"insert table logo_item failed");
			}
			break;
		case 1:
			rowId = db.insert("recommend_cache", null, values);
			if (rowId > 0) {
				uriIn = Uri.parse(GameProviderUris.recommendCacheUri + "/"
						+ rowId);
				getContext().getContentResolver().notifyChange(
						GameProviderUris.recommendCacheUri, null);
				Log.d(TAG, "insert table recommend_cache"
						+ " success rowId = " + rowId);
			} else {
				Log.e(TAG, "insert table recommend_cache failed");
			}
			break;
		case 2:
			rowId = db.insert("search_history", null, values);
			if (rowId > 0) {
				uriIn = Uri.parse(GameProviderUris.searchHistoryUri
						+ "/" + rowId);
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.searchHistoryUri,
								null);
				Log.d(TAG, "insert table search_history"
						+ " success rowId = " + rowId);
			} else {
				Log.e(TAG, "insert table search_history failed");
			}

			break;
		case 3:
			rowId = db.insert("hot_list", null, values);
			if (rowId > 0) {
				uriIn = Uri.parse(GameProviderUris.hotListUri + "/"
						+ rowId);
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.hotListUri,
								null);
				Log.d(TAG, "insert table hot_list"
						+ " success rowId = " + rowId);
			} else {
				Log.e(TAG,
						"insert table hot_list failed");
			}

			break;
		case 4:
			rowId = db.insert("game_item", null, values);
			if (rowId > 0) {
				uriIn = Uri.parse(GameProviderUris.gameItemUri + "/"
						+ rowId);
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.gameItemUri,
								null);
				Log.d(TAG, "insert table game_item success"
						+ " rowId = " + rowId);
				// The status broadcast is sent only after a successful insert. Its identifiers
				// come from the inserted values, because where is null.
				sendPackageStatusBroadcast(context, values, null, null);
			} else {
				uriIn = null;
				Log.e(TAG,
						"insert table game_item failed");
			}
			// The badge count is refreshed whether or not the insert succeeded.
			refreshNewPackageCount();
			break;
		}
		
		return uriIn;
	}

	@Override
	public boolean onCreate() {
		// The context must be stored before the resolver, the helper and the notification manager
		// are derived from it.
		context = getContext();
		contentResolver = context.getContentResolver();
		dbHelper = GameDatabaseHelper.getInstance(getContext());
		AppNotificationManager.getInstance().attach(context);

		// Codes 0 to 4 are the switch cases in every CRUD method, so a new table needs a code here
		// and a case in each of the four methods.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.vivo.launcher.game.itemInfo", "logo_item", 0);
		uriMatcher.addURI("com.vivo.launcher.game.itemInfo", "recommend_cache", 1);
		uriMatcher.addURI("com.vivo.launcher.game.itemInfo", "search_history", 2);
		uriMatcher.addURI("com.vivo.launcher.game.itemInfo", "hot_list", 3);
		uriMatcher.addURI("com.vivo.launcher.game.itemInfo", "game_item", 4);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		// Reads also use the writable database, so a query opens or creates the database just as a
		// write does.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 0:
			ret = db.query("logo_item", projection, selection, selectionArgs,
					null, null, sortOrder);
			if (ret != null) {
				// The cursor watches the requested URI, while writes notify the GameProviderUris
				// constants. It therefore refreshes only when those notifications reach this URI
				// under ContentResolver's observer matching.
				ret.setNotificationUri(contentResolver, uri);
			} else {
				Log.e(TAG, "query logo_item table failed");
			}
			break;
		case 1:
			ret = db.query("recommend_cache", projection, selection, selectionArgs, null, null,
					sortOrder);
			if (ret != null) {
				ret.setNotificationUri(contentResolver, uri);
			} else {
				Log.e(TAG, "query table recommend_cache failed");
			}
			break;
		case 2:
			ret = db.query("search_history", projection, selection,
					selectionArgs, null, null, sortOrder);
			if (ret != null) {
				ret.setNotificationUri(contentResolver, uri);
			} else {
				Log.e(TAG, "query table search_history failed");
			}
			break;
		case 3:
			ret = db.query("hot_list", projection, selection,
					selectionArgs, null, null, sortOrder);
			if (ret != null) {
				ret.setNotificationUri(contentResolver, uri);
			} else {
				Log.e(TAG, "query table hot_list failed");
			}
			break;
		case 4:
			ret = db.query("game_item", projection, selection,
					selectionArgs, null, null, sortOrder);
			if (ret != null) {
				ret.setNotificationUri(contentResolver, uri);
			} else {
				Log.e(TAG, "query table game_item failed");
			}
			break;
		}

		return ret;
	}


	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 for an unmatched URI. Otherwise it holds the number of rows
		// SQLiteDatabase.update changed.
		int ret = -1;
		switch (uriMatcher.match(uri)) {
		case 0:

			ret = db.update("logo_item", values, where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.logoItemUri,
								null);
				Log.d(TAG, "update table logo_item"
						+ " success ret is " + ret);
			} else {
				Log.e(TAG, "update table logo_item failed");
			}
			break;
		case 1:
			ret = db.update("recommend_cache", values, where,
					selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.recommendCacheUri,
								null);
				Log.d(TAG, "update table recommend_cache"
						+ " success ret is " + ret);
			} else {
				Log.e(TAG, "update table recommend_cache failed");
			}
			break;
		case 2:
			ret = db.update("search_history", values, where,
					selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.searchHistoryUri,
								null);
				Log.d(TAG,
						"update table search_history"
								+ " success ret is " + ret);
			} else {
				Log.e(TAG, "update table search_history failed");
			}
			break;
		case 3:
			ret = db.update("hot_list", values, where, selectionArgs);
			if (ret > 0) {
				getContext()
						.getContentResolver()
						.notifyChange(
								GameProviderUris.hotListUri,
								null);
				Log.d(TAG, "update table hot_list"
						+ " success ret is " + ret);
			} else {
				Log.e(TAG, "update table hot_list failed");
			}
			break;
		case 4:
			ret = db.update("game_item", values, where, selectionArgs);
			if (ret > 0) {
				// Observers of game_item are notified only when the update sets a status. Changes
				// to other columns update the rows without telling them.
				if (values.get("status") != null) {

					getContext()
							.getContentResolver()
							.notifyChange(
									GameProviderUris.gameItemUri,
									null);
				}
				Log.d(TAG,
						"update table game_item"
								+ " success ret is " + ret);
			} else {
				Log.e(TAG, "update table game_item failed");
			}
			// This runs whether or not any row matched. The helper broadcasts only when values
			// contains a status, but the badge count is always recomputed.
			sendPackageStatusBroadcast(context, values, where, selectionArgs);
			refreshNewPackageCount();
			break;
		}
		return ret;
	}

}
