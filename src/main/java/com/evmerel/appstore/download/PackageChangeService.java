/*
 * Keeps the app store's download table in step with package events. When external-storage apps
 * become available, each listed package that has a row and is installed gets a stored status of 0
 * rewritten to 3 or 4 by version, and its status is broadcast. When they become unavailable, rows
 * at 3 or 4 are reset to 0 and 0 is broadcast. On removal it cancels the package's notification
 * and drops its rows from both the download provider and the app store table. It may also delete
 * the downloaded file and revive a stalled download, then broadcasts 0. A command with a missing
 * or empty package list returns early; every other command ends with stopSelf.
 */
package com.evmerel.appstore.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;

import java.io.File;

public class PackageChangeService extends Service {
    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The value from the base class is returned unchanged on every path.
        int result = super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        PackageManager mPackageManager = this.getPackageManager();
        ContentResolver mResolver = this.getContentResolver();
        String[] packages;
        Uri uri;
        String pkgname;
        Cursor c;
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.endsWith(action)) {
            packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // A broadcast without a package list changes nothing and returns before stopSelf.
            if (packages == null || packages.length == 0) {
                return result;
            }
            Log.d("vivolauncher.PackageChangeService", "Receive Intent ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.");
            Log.d("vivolauncher.PackageChangeService", "The packages become available is:");
            for (String pack : packages) {
                Log.d("vivolauncher.PackageChangeService", "\n" + pack);
            }
            Cursor statusCursor;
            // Column order matters: getInt(0) below reads package_version and getInt(1) reads
            // package_status.
            String[] proj = new String[]{
                    "package_version",
                    "package_status"
            };
            int pacageVersion;
            int packageStatus;
            PackageInfo applicationInfo;
            for (String packageName : packages) {
                // Only the first matching row per package is examined.
                statusCursor = mResolver.query(AppstoreUris.DOWNLOAD_URI, proj, "package_name=?",
                        new String[]{packageName}, null);
                try {
                    if (statusCursor != null && statusCursor.getCount() > 0) {
                        statusCursor.moveToFirst();
                        pacageVersion = statusCursor.getInt(0);
                        applicationInfo = null;
                        try {
                            // Flags 0 suffice because only versionCode is read; a package the
                            // manager cannot find gets no update and no broadcast.
                            applicationInfo = mPackageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (applicationInfo != null) {
                            packageStatus = statusCursor.getInt(1);
                            // Only rows stored as 0 are re-derived; for example a recorded version
                            // 12 over an installed versionCode 10 gives 3, and an installed 12
                            // gives 4, since equal is not newer. Rows at any other status are
                            // broadcast as stored.
                            if (packageStatus == 0) {
                                // 3 when the recorded version is newer than the installed one, else 4
                                if (pacageVersion > applicationInfo.versionCode) {
                                    packageStatus = 3;
                                } else {
                                    packageStatus = 4;
                                }
                                ContentValues values = new ContentValues();
                                values.put("package_status", packageStatus);
                                mResolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                        "package_name=?", new String[]{packageName});
                            }
                            // Sent for every installed package that has a row, whether or not the
                            // row was updated.
                            Intent notifyPackageStatusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                            notifyPackageStatusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                            notifyPackageStatusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", packageStatus);
                            sendBroadcast(notifyPackageStatusChanged);
                        }
                    }
                } finally {
                    if (statusCursor != null) {
                        statusCursor.close();
                    }
                }
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages == null || packages.length == 0) {
                return result;
            }
            Log.d("vivolauncher.PackageChangeService", "Receive Intent ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
            Log.d("vivolauncher.PackageChangeService", "The packages become unavailable is:");
            for (String pack : packages) {
                Log.d("vivolauncher.PackageChangeService", "\n" + pack);
            }
            // getInt(1) below reads package_status because of this projection order.
            String[] proj = new String[]{"_id",
                    "package_status"};

            for (String packageName : packages) {
                c = mResolver.query(AppstoreUris.DOWNLOAD_URI,
                        proj, "package_name=?",
                        new String[]{packageName}, null);
                try {
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        int status = c.getInt(1);
                        // Only statuses 3 and 4 are written back as 0; rows at other statuses keep
                        // their stored value, though the broadcast below still reports 0.
                        if (status == 3 ||
                                status == 4) {
                            ContentValues values = new ContentValues();
                            values.put("package_status",
                                    0);
                            mResolver.update(AppstoreUris.DOWNLOAD_URI,
                                    values, "package_name=?",
                                    new String[]{packageName});
                        }
                        Intent notifyPackageStatusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                        notifyPackageStatusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                        notifyPackageStatusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS",
                                0);
                        sendBroadcast(notifyPackageStatusChanged);
                    }

                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            uri = intent.getData();
            pkgname = uri.getSchemeSpecificPart();
            ContentResolver resolver = getContentResolver();
            // A null projection returns every column, which is why columns are looked up by name.
            Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, null,
                    "package_name=?",
                    new String[]{pkgname}, null);
            String selection;

            try {
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    String file = null;
                    int column = cursor.getColumnIndexOrThrow("package_status");
                    int pacStatus = cursor.getInt(column);
                    column = cursor.getColumnIndexOrThrow("_id");
                    int idPackage = cursor.getInt(column);
                    NotificationManager notification = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification is cancelled by the row's _id, so it must have been posted
                    // under that same id.
                    notification.cancel(idPackage);

                    c = resolver.query(DownloadContract.CONTENT_URI, null,
                            "entity = ?", new String[]{pkgname}, null);
                    // -2 remains when the download provider has no row for the package, and then
                    // file stays null.
                    int dwnStatus = -2;
                    try {
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            column = c.getColumnIndexOrThrow("status");
                            dwnStatus = c.getInt(column);
                            column = c.getColumnIndexOrThrow("_data");
                            file = c.getString(column);
                            selection = "entity = ?";
                            String[] selectionArgs = new String[]{pkgname};
                            // The provider row is deleted only after its _data path has been read,
                            // because the file is deleted further down.
                            resolver.delete(DownloadContract.CONTENT_URI, selection, selectionArgs);
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                    selection = "package_name=?";
                    // The app store row is removed whatever its status.
                    resolver.delete(AppstoreUris.DOWNLOAD_URI, selection,
                            new String[]{pkgname});

                    // For example, pacStatus 7 with no provider row gives dwnStatus -2, which
                    // passes this test, but file is null, so nothing is deleted.
                    if (pacStatus == 1 ||
                            (pacStatus == 7 && dwnStatus != 190)) {
                        File packageFile = file != null ? new File(file) : null;
                        // The path goes through Uri.fromFile and getPath back to a File, and the
                        // exists check keeps a missing file from being deleted.
                        Uri packageURI = packageFile != null ? Uri.fromFile(packageFile) : null;
                        if (packageURI != null) {
                            File temp = new File(packageURI.getPath());
                            if (temp.exists()) {
                                temp.delete();
                            }
                        }
                        if (pacStatus == 1) {
                            // After a status-1 package is removed, any remaining row at status 7
                            // triggers a single reviveStalledDownload call.
                            Cursor otherPackage = resolver.query(AppstoreUris.DOWNLOAD_URI, null,
                                    "package_status = ?",
                                    new String[]{String.valueOf(7)}, null);
                            if ((otherPackage != null) && (otherPackage.getCount() > 0)) {
                                otherPackage.moveToFirst();
                                DownloadManagerUtil.reviveStalledDownload(this);
                            }
                            if (otherPackage != null) {
                                otherPackage.close();
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Broadcast even when the package had no row, so listeners always see status 0 for a
            // removed package.
            Intent notifyPackageStatusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
            notifyPackageStatusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", pkgname);
            notifyPackageStatusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS",
                    0);
            sendBroadcast(notifyPackageStatusChanged);
        }
        stopSelf();
        return result;
    }
}
