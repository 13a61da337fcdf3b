/*
 * Creates the SQLite file that holds one row per widget: frame position, frame id, source image
 * URI and the photo bytes, keyed by widget id. An upgrade from any stored version other than 1
 * drops the widgets table and recreates it empty, so every saved photo is lost.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

final class PhotoWidgetDatabaseHelper extends SQLiteOpenHelper {
    PhotoWidgetDatabaseHelper(Context context) {
        super(context, "photowidget.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // These column names must match the literal strings used in queries elsewhere, such as
        // framePosotion, imageUri and appWidgetId.
        db.execSQL("CREATE TABLE widgets (appWidgetId INTEGER PRIMARY KEY, " + "framePosotion" + " INTEGER, " + "frameId" + " INTEGER, " + "imageUri" + " TEXT, " + "photoBlob" + " BLOB)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PhotoFrameLog.logInfo("FrameImageProvider:DatabaseHelper@onUpgrade: oldVersion = "
                + oldVersion);
        if (oldVersion != 1) {
            ArrayList<Object[]> array = new ArrayList<>();
            PhotoFrameLog.logInfo("FrameImageProvider:DatabaseHelper@saveData: oldVersion = "
                    + oldVersion);
            PhotoFrameLog.logWarning("FrameImageProvider:DatabaseHelper@onUpgrade: destroying all old data.");
            db.execSQL("DROP TABLE IF EXISTS widgets");
            onCreate(db);
            PhotoFrameLog.logInfo("FrameImageProvider:DatabaseHelper@restoreData");
        }
    }
}
