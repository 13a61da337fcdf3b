/*
 * Creates the three tables on first open and seeds favorites with three unplaced inner shortcuts.
 * The id and count helpers each run one aggregate query through queryLong, which turns a cursor
 * with no row into 0.
 */
package com.vivo.launcher.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.launcher.R;

/**
 * The launcher database: desktop items (favorites), screens and screens deleted while items still
 * named them (screens_unavailable).
 */
final class LauncherDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    LauncherDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appWidgetId and innerWidgetId default to -1 and notificationNum and hideNotification to
        // 0, so inserts that leave them out, like the seed rows below, get those values.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, tPos INTEGER,"
                + " itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, iconType INTEGER, iconPackage TEXT,"
                + " iconResource TEXT, icon BLOB, uri TEXT, displayMode INTEGER, iconBgResource TEXT,"
                + " notificationNum INTEGER NOT NULL DEFAULT 0, hideNotification INTEGER NOT NULL DEFAULT 0,"
                + " key TEXT, iconPath TEXT, priority INTEGER, innerWidgetId INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE screens (_id INTEGER PRIMARY KEY, screen_order INTEGER)");
        // Same columns as screens.
        db.execSQL("CREATE TABLE screens_unavailable (_id INTEGER PRIMARY KEY, screen_order INTEGER)");
        // The first start's content: the inner shortcuts (theme centre, feedback, app store) as
        // the loader reads them, by key, with the name of their title's string, not yet placed.
        String[] keys = {"themeinner", "feedbackinner", "appstore"};
        int[] titles = {R.string.theme_str_app, R.string.user_feedback_title, R.string.app_name_appstore};
        for (int i = 0; i < keys.length; i++) {
            ContentValues values = new ContentValues();
            // Fixed _id values 1 to 3, so getMaxItemId returns 3 right after creation and
            // getItemCount returns 3.
            values.put("_id", i + 1);
            values.put("itemType", 60);
            values.put("key", keys[i]);
            // Stores the resource name of the title string, not its text.
            values.put("title", context.getResources().getResourceName(titles[i]));
            // Container -102 is one of the two that UpdateItemInDatabaseTask files under
            // shortcutItems with a reset position.
            values.put("container", -102);
            // Screen, cells and tPos of -1 together with a 1 by 1 span mark the item as not yet
            // placed.
            values.put("screen", -1);
            values.put("cellX", -1);
            values.put("cellY", -1);
            values.put("spanX", 1);
            values.put("spanY", 1);
            values.put("tPos", -1);
            db.insert("favorites", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private long queryLong(String sql) {
        // Goes through getWritableDatabase, so the first query on a new install runs onCreate and
        // the seed rows are counted.
        Cursor c = getWritableDatabase().rawQuery(sql, null);
        try {
            // Reads only the first column of the first row; a cursor with no row gives 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The largest item _id, 0 with no items. */
    long getMaxItemId() {
        return queryLong("SELECT MAX(_id) FROM favorites");
    }

    /** The largest screen _id, 0 with no screens. */
    long getMaxScreenId() {
        return queryLong("SELECT MAX(_id) FROM screens");
    }

    int getItemCount() {
        // COUNT always yields one row, so an empty table gives 0 here.
        return (int) queryLong("SELECT COUNT(*) FROM favorites");
    }

    /** The number of screens. */
    int getWorkspaceCount() {
        // Counts rows of screens only, not screens_unavailable.
        return (int) queryLong("SELECT COUNT(*) FROM screens");
    }
}
