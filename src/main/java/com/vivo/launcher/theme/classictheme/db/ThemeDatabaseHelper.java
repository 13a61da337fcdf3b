/*
 * Creates and versions the theme.db SQLite database through one process-wide instance. The
 * database has a single theme table. getInstance is synchronized so concurrent first calls share
 * one helper, and any version change drops and recreates the table, discarding stored rows.
 */
package com.vivo.launcher.theme.classictheme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ThemeDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Package-private so that ClassicThemeProvider can name the table.
     */
    static final String THEME_INFO_TABLE = "theme";

    private static ThemeDatabaseHelper instance = null;

    private ThemeDatabaseHelper(Context context) {
        // The schema is at version 10, and raising this number runs onUpgrade, which wipes the
        // table.
        super(context, "theme.db", null, 10);
    }

    /**
     * Only the first caller's context is kept for the lifetime of the instance, and later contexts
     * are ignored.
     */
    static synchronized ThemeDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE theme (_id INTEGER PRIMARY KEY,uid TEXT,state INTEGER,filename TEXT,type INTEGER );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS theme");
        sQLiteDatabase.execSQL("CREATE TABLE theme (_id INTEGER PRIMARY KEY,uid TEXT,state INTEGER,filename TEXT,type INTEGER );");
    }
}
