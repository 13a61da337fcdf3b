/*
 * Exposes the unlock table through a ContentProvider. A static UriMatcher maps the path current to
 * code 0, and delete, query and update touch the table only for that code, while insert writes for
 * any URI. All methods use the singleton helper set in onCreate.
 */
package com.vivo.launcher.theme.mixmatch.unlock.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.vivo.launcher.theme.classictheme.db.ThemeContract;

public class UnlockStyleProvider extends ContentProvider {

   private static final UriMatcher URI_MATCHER;

   private UnlockDatabaseHelper dbHelper;


   public int delete(Uri uri, String selection, String[] selectionArgs) {
      SQLiteDatabase database = this.dbHelper.getWritableDatabase();
      switch(URI_MATCHER.match(uri)) {
      case 0:
         return database.delete("unlock", selection, selectionArgs);
      default:
         return 0;
      }
   }

   public String getType(Uri uri) {
      return null;
   }

   public Uri insert(Uri uri, ContentValues values) {
      SQLiteDatabase database = this.dbHelper.getWritableDatabase();
      // SQLite returns -1 when the insert fails. Only a positive row id becomes a content URI
      // built on ThemeContract.unlockStyleUri; any other id gives null.
      long rowId = database.insert("unlock", (String)null, values);
      return rowId > 0L?ContentUris.withAppendedId(ThemeContract.unlockStyleUri, rowId):null;
   }

   public boolean onCreate() {
      this.dbHelper = UnlockDatabaseHelper.getInstance(this.getContext());
      return true;
   }

   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      Cursor cursor = null;
      SQLiteDatabase database = this.dbHelper.getReadableDatabase();
      switch(URI_MATCHER.match(uri)) {
      case 0:
         // Case 0 falls into default and returns the cursor, while code 1 and unmatched URIs
         // return null.
         cursor = database.query("unlock", projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
      default:
         return cursor;
      }
   }

   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      SQLiteDatabase database = this.dbHelper.getWritableDatabase();
      int count = 0;
      switch(URI_MATCHER.match(uri)) {
      case 0:
         // Only code 0 updates rows; for any other URI the count stays 0.
         count = database.update("unlock", values, selection, selectionArgs);
      default:
         return count;
      }
   }

   static {
      // NO_MATCH for the root node.
      URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
      URI_MATCHER.addURI("com.android.theme.unlock.style.db.info", "current", 0);
      // Code 1, the current/# path with a row id, has no case in delete, query or update, so they
      // return 0 or null for it.
      URI_MATCHER.addURI("com.android.theme.unlock.style.db.info", "current/#", 1);
   }
}
