/*
 * Creates and versions the SQLite database that stores unlock rows with uid, state, filename and
 * type columns. One shared helper is handed out through a synchronized lazy getter, and it keeps
 * the first context it was given.
 */
package com.vivo.launcher.theme.mixmatch.unlock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UnlockDatabaseHelper extends SQLiteOpenHelper {

   private static UnlockDatabaseHelper instance = null;


   private UnlockDatabaseHelper(Context context) {
      // The version is 10, and opening a database with a different stored version runs onUpgrade.
      super(context, "unlock.db", null, 10);
   }

   static synchronized UnlockDatabaseHelper getInstance(Context context) {
      if(instance == null) {
         instance = new UnlockDatabaseHelper(context);
      }

      return instance;
   }

   public final void onCreate(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE unlock (_id INTEGER PRIMARY KEY,uid TEXT,state INTEGER,filename TEXT,type INTEGER );");
   }

   /**
    * Any version change drops the table and recreates it empty, so every stored row is lost.
    */
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      database.execSQL("DROP TABLE IF EXISTS unlock");
      database.execSQL("CREATE TABLE unlock (_id INTEGER PRIMARY KEY,uid TEXT,state INTEGER,filename TEXT,type INTEGER );");
   }
}
