/*
 * Finds the stored file path of a downloaded package by querying the app store download provider
 * by package name, then asks the system to open that file as an Android package archive, which
 * hands it to the installer. The query, the read and the launch all run on the calling thread.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;

import java.io.File;

/**
 * APK安装器, 负责调用系统安装程序安装一个指定APK.
 * 
 */
public final class ApkInstaller {

    /**
     * Of these columns, only package_file_path is read.
     */
    private static final String[] projection = new String[] {
            "_id", "package_title",
            "package_status", "package_file_path",
            "package_name",
            "package_version",
            "package_download_id",
            "package_id",
            "target" };

    /**
     * 根据包名查找已下载的APK并调用系统安装
     * 
     * @param strPackage 包名
     * @param context Context
     */
    public static void openApkByPackage(String strPackage, Context context) {
        Cursor cur = context.getContentResolver().query(
                AppstoreUris.DOWNLOAD_URI, projection,
                "package_name = ?",
                new String[] { strPackage }, null);

        String fileName = null;
        // Only the first matching row is used; with no match fileName stays null.
        if (cur.moveToFirst()) {
            fileName = cur
                    .getString(cur
                            .getColumnIndexOrThrow("package_file_path"));
        }
        cur.close();
        if (fileName != null) {
            File apkfile = new File(fileName);
            Log.i("vivolauncher.InstallApp", "my apkfile is " + apkfile);
            Intent i = new Intent("android.intent.action.VIEW");
            // Needed because the given context may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri packageUri = Uri.parse("file://" + apkfile.toString());
            i.setDataAndType(packageUri, "application/vnd.android.package-archive");
            context.startActivity(i);
        } else {
            // Reached when no download row matches the package name.
            Log.i("vivolauncher.InstallApp", "this package is already deleted");
        }
    }
}
