/*
 * Opens the scenetheme.db SQLite database at schema version 1 through SQLiteOpenHelper, which
 * calls onCreate when the file is new and onUpgrade when the stored version differs. onCreate
 * builds one table, theme_default, holding placed theme items with grid cell, z-order, angle, icon
 * type, parent link, animation sequence and interval, text size and colour, and loop and fixed
 * flags.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.launcher.ConditionalLog;

final class LegacyThemeDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    LegacyThemeDatabaseHelper(Context context) {
        // Same file name and version as ThemeDatabaseHelper, so both helpers open the same
        // database file and compare against the same schema version.
        super(context, "scenetheme.db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        ConditionalLog.debug(true, "LauncherIconProvider", "creating new launcher item database");
        // Column defaults matter to inserts that omit them: interval falls back to 100, and cellX,
        // cellY, zindex and angle can never be null.
        db.execSQL("CREATE TABLE theme_default ("
                + "_id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "intent TEXT,"
                + "cellX INTEGER NOT NULL DEFAULT 0,"
                + "cellY INTEGER NOT NULL DEFAULT 0,"
                + "zindex INTEGER NOT NULL DEFAULT 0,"
                + "angle REAL NOT NULL DEFAULT 0,"
                + "iconType INTEGER DEFAULT 0,"
                + "parent INTEGER DEFAULT 0,"
                + "sequence TEXT,"
                + "interval INTEGER DEFAULT 100,"
                + "textsize INTEGER DEFAULT 0,"
                + "textcolor INTEGER DEFAULT 0,"
                + "max INTEGER DEFAULT 0,"
                + "path TEXT,"
                + "loop INTEGER DEFAULT 0,"
                + "fixed INTEGER DEFAULT 0"
                + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ConditionalLog.debug(true, "LauncherIconProvider", "onUpgrade triggered oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // Any stored version other than 1 drops theme_default and recreates it empty, so every
        // saved row is lost; a stored version of 1 keeps the data as it is.
        if (1 != oldVersion) {
            ConditionalLog.debug(true, "LauncherIconProvider", "onUpgrade, Destroying all old data.");
            db.execSQL("DROP TABLE IF EXISTS theme_default");
            onCreate(db);
        }
    }
}
