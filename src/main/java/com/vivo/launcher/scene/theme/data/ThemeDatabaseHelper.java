/*
 * Opens scenetheme.db at version 1 and offers static helpers to create or drop a table named after
 * a theme, all with the same column layout, with theme_default created when the database file is
 * first made. The layout matches LegacyThemeDatabaseHelper's table. onUpgrade is empty, so a
 * version change leaves existing tables as they are.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.launcher.ConditionalLog;

public final class ThemeDatabaseHelper extends SQLiteOpenHelper {
    private final String tag = "SceneThemeDataBaseHelper";

    public ThemeDatabaseHelper(Context context) {
        super(context, "scenetheme.db", null, 1);
    }

    /**
     * The theme string is spliced into the SQL as the table name, so it must be a valid SQLite
     * identifier; a null db or name does nothing, and because there is no IF NOT EXISTS, execSQL
     * throws when the table already exists.
     */
    public static void createTable(SQLiteDatabase db, String theme) {
        if (db != null && theme != null) {
            ConditionalLog.info(false, "SceneThemeDataBaseHelper", "create table name = " + theme);
            db.execSQL("CREATE TABLE " + theme + " ("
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
    }

    /**
     * IF EXISTS makes a missing table a no-op; any exception from the drop is printed and
     * swallowed, so callers get no sign of failure.
     */
    public static void dropTable(SQLiteDatabase db, String theme) {
        if (db != null && theme != null) {
            ConditionalLog.info(false, "SceneThemeDataBaseHelper", "dropTable table name = " + theme);
            try {
                db.execSQL("DROP TABLE IF EXISTS " + theme);
                return;
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Only the default theme's table exists after creation; other theme tables come from
     * createTable calls made elsewhere.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTable(db, "theme_default");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
