/*
 * Owns the SQLite file appstore.db at schema version 106 for the app store provider. A new install
 * builds the downloaded_package, start_page and search_history tables in one pass. An older file
 * is brought forward through a chain of version steps in onUpgrade. getInstance hands out one
 * shared helper, so every caller works on the same database. The CREATE statement for
 * downloaded_package has to stay in step with the columns the upgrade steps add, so that new and
 * upgraded databases end with the same columns.
 */
package com.evmerel.appstore.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppstoreDbHelper extends SQLiteOpenHelper {
    /**
     * Single shared helper; it stays null until the first getInstance call.
     */
    private static AppstoreDbHelper instance = null;

    private AppstoreDbHelper(Context context, String name) {
        // 106 is the schema level that onUpgrade climbs to, so raising it needs a matching
        // oldVersion step below. The null factory means the default cursor factory is used.
        super(context, name, null, 106);
    }

    /**
     * Creates the helper lazily on the first call. The context given on that first call is the one
     * kept, and contexts passed later are ignored.
     */
    public static AppstoreDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppstoreDbHelper(context, "appstore.db");
        }
        return instance;
    }

    /**
     * Builds the full current schema directly, so a new database skips every upgrade step. All
     * three statements share one try block: if one fails, the ones after it are not run and the
     * error is only logged, so onCreate still returns normally.
     */
    private static void createTables(SQLiteDatabase db) {
        try {
            Log.d("vivolauncher.AppstoreSQLiteOpenHelper", "create appstore download table");
            Log.d("vivolauncher.AppstoreSQLiteOpenHelper", "create appstore launch image table");
            Log.d("vivolauncher.AppstoreSQLiteOpenHelper", "create appstore search history table");
            // Holds every column added by the 102 through 105 upgrade steps, with the same NOT
            // NULL defaults, so fresh and upgraded databases have matching columns.
            db.execSQL("CREATE TABLE downloaded_package" + "(_id INTEGER PRIMARY KEY, package_id LONG,"
                    + " package_name TEXT, package_patch TEXT," +
                    " patch_size INTEGER," + "patch_md5 TEXT,"
                    + "package_icon BLOB, package_title TEXT," + " package_developer TEXT,"
                    + "package_score TEXT," + "package_raters_count INTEGER,"
                    + " package_download_id INTEGER,"
                    + " package_status INTEGER," + " download_url TEXT," + " package_version INTEGER,"
                    + " create_time INTEGER,"
                    + " last_modify INTEGER," + " total_size INTEGER,"
                    + " package_file_path TEXT,"
                    + " is_hubapp INTEGER NOT NULL DEFAULT 0,"
                    + " hubid INTEGER NOT NULL DEFAULT -1," + "package_version_name TEXT," + "icon_url TEXT,"
                    + "ignore INTEGER NOT NULL DEFAULT 0," + "target TEXT NOT NULL DEFAULT local,"
                    + "progress_amount INTEGER NOT NULL DEFAULT 0," + "package_download_status INTEGER NOT NULL DEFAULT 0 );");
            // Same start_page and search_history definitions that the version 106 upgrade step
            // creates.
            db
                    .execSQL("CREATE TABLE start_page" + "(_id INTEGER PRIMARY KEY, default_view INTEGER,"
                            + "image_url TEXT,valid_date TEXT,invalid_date TEXT);");
            db
                    .execSQL("CREATE TABLE search_history" + "(_id INTEGER PRIMARY KEY, history_name TEXT,"
                            + "search_count INTEGER,create_time TEXT);");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("AppstoreSQLiteOpenHelper", "createTable failed");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, not else-ifs, so an old file climbs through every later step
        // in order. For example, oldVersion 103 runs the 104, 105 and 106 steps.
        if (oldVersion < 102) {
            // Each step has its own transaction. If a statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls that step back. The error is only logged, so the
            // later steps still run.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN icon_url TEXT;");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("vivolauncher.AppstoreSQLiteOpenHelper", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            // newVersion is reassigned after each step to the level just reached. After the 106
            // step it equals 106, which keeps the rebuild at the end from running.
            newVersion = 102;
        }
        if (oldVersion < 103) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN ignore INTEGER NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN target TEXT NOT NULL DEFAULT local;");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("vivolauncher.AppstoreSQLiteOpenHelper", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }

            newVersion = 103;
        }
        if (oldVersion < 104) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN package_patch TEXT;");
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN patch_size INTEGER ;");
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN progress_amount INTEGER NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN package_download_status INTEGER NOT NULL DEFAULT 0;");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("vivolauncher.AppstoreSQLiteOpenHelper", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }
            newVersion = 104;
        }
        if (oldVersion < 105) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE downloaded_package"
                        + " ADD COLUMN patch_md5 TEXT;");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("vivolauncher.AppstoreSQLiteOpenHelper", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }
            newVersion = 105;
        }
        if (oldVersion < 106) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE start_page"
                        + "(_id INTEGER PRIMARY KEY, default_view INTEGER,"
                        + "image_url TEXT,valid_date TEXT,invalid_date TEXT);");
                db
                        .execSQL("CREATE TABLE search_history"
                                + "(_id INTEGER PRIMARY KEY, history_name TEXT,"
                                + "search_count INTEGER,create_time TEXT);");
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("vivolauncher.AppstoreSQLiteOpenHelper", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }
            newVersion = 106;
        }

        // When the level reached is not 106, the tables are dropped and rebuilt by createTables,
        // which discards every stored row.
        if (newVersion != 106) {
            try {
                db.execSQL("DROP TABLE IF EXISTS downloaded_package");
                db.execSQL("DRAP TABLE IF EXISTS" + "start_page");
                db.execSQL("DRAP TABLE IF EXISTS" + "search_history");
            } catch (SQLException e) {
                Log.e("AppstoreSQLiteOpenHelper", "couldn't drop table in downloads database");
                // A drop failure is rethrown after logging, so createTables is not reached and the
                // upgrade fails.
                throw e;
            }
            createTables(db);
        }
    }
}
