/*
 * Creates and opens the SQLite file vivo_game.db at schema version 1 with five tables: logo_item,
 * recommend_cache, search_history, hot_list and game_item. One helper is shared through
 * getInstance and tied to an application context. onCreate runs only when the file is first made.
 */
package com.vivo.game.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game centre's database behind VivoGameProvider.
 */
public final class GameDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by all callers; read and replaced only inside the synchronized getInstance.
     */
    private static GameDatabaseHelper instance = null;

    private final Context context;

    private GameDatabaseHelper(Context context) {
        super(context, "vivo_game.db", null, 1);
        this.context = context;
    }

    /** The helper of the application the context belongs to. */
    public static synchronized GameDatabaseHelper getInstance(Context context) {
        // Compared by identity with the application context. A call from any activity or service
        // of the same application gets the same helper, while a different application context
        // replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GameDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE logo_item (_id INTEGER PRIMARY KEY, image_url TEXT, image_type INTEGER,"
                + " image_data_from TEXT, image_data_end TEXT, image_forword_id INTEGER,"
                + " image_forward_type INTEGER)");
        db.execSQL("CREATE TABLE recommend_cache (_id INTEGER PRIMARY KEY, item_type TEXT, item_order INTEGER,"
                + " pic_url TEXT, icon TEXT, title TEXT, list_type TEXT, item_size INTEGER, pkg_name TEXT,"
                + " apk_url TEXT, comment REAL, download INTEGER, item_id INTEGER, version_code INTEGER,"
                + " version_name TEXT, count INTEGER, gameId INTEGER, topic_id INTEGER, activity_id INTEGER,"
                + " type INTEGER, desc TEXT, first_pub INTEGER)");
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY, key TEXT, count INTEGER,"
                + " lastmod INTEGER)");
        db.execSQL("CREATE TABLE hot_list (_id INTEGER PRIMARY KEY, hot_order INTEGER, word TEXT)");
        // For a new row, status defaults to 0 and downloadId to -1. The install code sets status
        // to 2 and matches rows by name and downloadId. game_icon holds the PNG bytes written
        // after install.
        db.execSQL("CREATE TABLE game_item (_id INTEGER PRIMARY KEY, game_id INTEGER, game_title TEXT,"
                + " icon_url TEXT, name TEXT, apkurl TEXT, comment REAL, download INTEGER, size INTEGER,"
                + " status INTEGER NOT NULL DEFAULT 0, versionCode INTEGER, versionName TEXT, patch TEXT,"
                + " downloadId INTEGER NOT NULL DEFAULT -1, game_icon BLOB, patch_size INTEGER,"
                + " patch_md5 TEXT, ignor INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
