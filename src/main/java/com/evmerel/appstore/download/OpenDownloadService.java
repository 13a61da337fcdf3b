package com.evmerel.appstore.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.evmerel.appstore.adapter.DownloadingItemAdapter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.downloadui.StorageManagerWrapper;
import com.evmerel.appstore.downloadui.StorageType;
import com.evmerel.appstore.upgrade.ApkPatchTask;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OpenDownloadService extends Service {
    HttpConnect appStateHolder = null;
    /**
     * Assigned in onCreate and used for every notify call in this service, so no notification may
     * be posted before onCreate has run.
     */
    private NotificationManager notificationManager;
    private String pendingText = null;
    /**
     * Set in the download-complete branch just before the patch thread starts: the path of the
     * downloaded patch file, as stored in the download provider's _data column.
     */
    String patchFilePath = null;
    /**
     * The installed copy's APK path for the package being patched, read from its ApplicationInfo.
     * If the package is not installed, the field keeps whatever value it already held.
     */
    String sourceDir = null;
    /**
     * Derived from patchFilePath by replacing ".patch" with ".apk", for example "/d/app.patch"
     * becomes "/d/app.apk"; String.replace changes every occurrence, not only the suffix.
     */
    String apkFilePath = null;
    /**
     * Filled from the patch_md5 column of the app-store row when a download completes; the
     * install-package action uses its own local variable of the same name and leaves this field
     * untouched.
     */
    String patchMd5 = null;
    /**
     * Read by installPackage together with bspatchComplete: when this is true and bspatchComplete
     * is false, a failed archive is reported with the install-failed text and its download entry
     * is kept.
     */
    boolean patchComplete = false;
    /**
     * Set by onPatchApplied; when both flags are true, a failed install also writes patch_size 0
     * to the row, so the next completed download of it is installed directly instead of patched.
     */
    boolean bspatchComplete = false;
    /**
     * Column order matters: installPackage and updateInstallationNotification read index 0 (_id,
     * used as the notification id) and index 1 (package_title) by position.
     */
    private static final String[] PACKAGE_PROJECTION = {
        "_id", "package_title", "package_status",
        "package_file_path", "package_name", "package_version",
        "package_download_id", "package_id", "target"
    };
    /**
     * These four names are matched against action and category names in an APK manifest by
     * isHomeComponentApk; a match lets an install skip the low-space storage check.
     */
    private final String INPUT_METHOD_ACTION = "android.view.InputMethod";
    private final String WALLPAPER_SERVICE_ACTION = "android.service.wallpaper.WallpaperService";
    private final String APPWIDGET_UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
    private final String HOME_CATEGORY = "android.intent.category.HOME";
    /**
     * Used only in the start-service branch, with DOWNLOAD_PROJECTION, to tell whether the
     * download provider holds any rows at all.
     */
    private static final Uri DOWNLOAD_URI = DownloadContract.CONTENT_URI;
    private static final String[] DOWNLOAD_PROJECTION = {
         "_id", "entity",
         "title", "status",
         "total_bytes", "current_bytes",
         "description",
         "notificationpackage",
         "lastmod", "visibility",
         "_data", "mimetype",
         "control"
    };
    /**
     * Bound in order to the five placeholders of the delete in the force-stop branch, so the array
     * length must stay equal to the number of "package_status=?" terms there.
     */
    private static final String[] FAILED_STATUS_ARGS = {
        String.valueOf(6),
        String.valueOf(1),
        String.valueOf(7),
        String.valueOf(8),
        String.valueOf(9)
    };
    /**
     * Sends an implicit broadcast carrying the package name and a status number so that listening
     * screens can refresh. The name may be null, as in the failure path of installPackage where no
     * row was found.
     */
    private static void broadcastPackageStatus(Context context,String pkgname, int packagestate) {
        Log.d("vivolauncher.OpenDownloadService", "broadcastPackageStatus, packageName is " + pkgname
                + " packageStatus is " + packagestate);
        Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
        intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", pkgname);
        intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", packagestate);
        context.sendBroadcast(intent);
    }
    /**
     * Reconciles one app-store row with what is installed. It first looks up the installed
     * PackageInfo; NameNotFoundException leaves pi null, which every case treats as "not
     * installed". The stored status then picks the action: clean up a stale download, mark a
     * finished install, delete an outdated row, reset a row, or retry an install. Statuses other
     * than 1 to 5 do nothing. Called per row by checkAllPackageStatus and for a single package by
     * the add-package action.
     */
    private void handlePackageStatus(String packageName, int packageStatus, String filepath, long downloadId, int versionCode) {
        ContentResolver resolver = getContentResolver();
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        switch (packageStatus) {
            case 1 :

                // The download provider is searched by entity, which holds the package name; only
                // an empty result, not a null cursor, counts as the download having vanished.
                Cursor cursorEntity = resolver.query(DownloadContract.CONTENT_URI, null, "entity = ?",
                        new String[] {packageName}, null);
                try {
                    if (cursorEntity != null && cursorEntity.getCount() == 0) {
                        // With no provider row left, the app-store row, the downloaded file's
                        // download entry and any stall are cleaned up in that order, and then a
                        // stalled download is revived so the queue can continue.
                        resolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ?", new String[] {packageName});
                        if (filepath != null) {
                            DownloadManagerUtil.deleteDownloadEntry(this, null, Uri.fromFile(new File(filepath)));
                        }
                        DownloadManagerUtil.reviveStalledDownload(this);
                    }
                } finally {
                    if (cursorEntity != null) {
                        cursorEntity.close();
                    }
                }

                break;
            case 2 :

                // Proceeds only when the installed version equals the row's version: row 20 and
                // installed 20 continue, while installed 19 or no installed copy leave the row
                // unchanged.
                if (pi == null || pi.versionCode != versionCode) {
                    break;
                }

                DownloadManagerUtil.deleteDownloadEntry(this, null, Uri
                        .fromFile(filepath != null ? new File(filepath) : null));
                // Marks the row as status 4 with download id -1 and ignore 0, posts the success
                // notification, and then sends an explicit broadcast to AutoUpdateReceiver so that
                // update checks run again.
                ContentValues val = new ContentValues();
                val.put("package_status", 4);
                val.put("package_download_id", String.valueOf(-1));
                val.put("ignore", 0);
                resolver.update(AppstoreUris.DOWNLOAD_URI, val, "package_name = ?", new String[] {packageName});

                updateInstallationNotification(packageName, true, null);
                Intent droidPushIntent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_CHECK_UPDATE");
                droidPushIntent.setClass(this, AutoUpdateReceiver.class);
                sendBroadcast(droidPushIntent);
                break;
            case 3 :

                // Deletes the row once the installed version is at least the row's version: row 20
                // with installed 21 is deleted, while installed 19 keeps it.
                if (pi == null || pi.versionCode < versionCode) {
                    break;
                }

                resolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ?", new String[] {packageName});
                break;
            case 4 :

                // When the package is not installed, the row is only reset to status 0. When it is
                // installed, the row gets the same status-4 reset as case 2 and the update check
                // is broadcast, but no notification is posted.
                if (pi == null) {

                    ContentValues values10 = new ContentValues();
                    values10.put("package_status", 0);
                    resolver.update(AppstoreUris.DOWNLOAD_URI, values10, "package_name = ?", new String[] {packageName});
                    break;
                }
                ContentValues values10 = new ContentValues();
                values10.put("package_status", 4);
                values10.put("package_download_id", String.valueOf(-1));
                values10.put("ignore", 0);
                resolver.update(AppstoreUris.DOWNLOAD_URI, values10, "package_name = ?", new String[] {packageName});

                Intent autoUpdateIntent = new Intent("com.vivo.launcher.appstore.Intent.ACTION_CHECK_UPDATE");
                autoUpdateIntent.setClass(this, AutoUpdateReceiver.class);
                sendBroadcast(autoUpdateIntent);
                break;
            case 5 :

                // Retries the install when the stored file still exists, passing ignore true so
                // the status-2 early return in installPackage does not stop it. An empty path or
                // missing file posts a not-found failure notification and broadcasts status 0.
                boolean packageExist = false;
                if (filepath != null && filepath.length() > 0) {
                    File file = new File(filepath);
                    if (file.exists()) {
                        installPackage(filepath, downloadId, true);
                        packageExist = true;
                    }
                }
                if (!packageExist) {
                    String tipInfo = getString(R.string.package_file_not_found);
                    updateInstallationNotification(packageName, false, tipInfo);
                    broadcastPackageStatus(this,packageName, 0);
                }
                break;
            default :

                break;
        }
    }
    /** The patch made the new APK (ApplyPatchTask, off the main thread). */
    static void onPatchApplied(OpenDownloadService service) {
        // Only this flag changes here; it affects the next installPackage failure by resetting
        // patch_size and allowing the download entry to be deleted.
        service.bspatchComplete = true;
    }

    /** The patch step ended, applied or not: install what it left for the download. */
    static void onPatchFinished(OpenDownloadService service, String apkPath, long downloadId) {
        // Passes ignore false, so if the row is already at status 2 the install is not started
        // again.
        service.installPackage(apkPath, downloadId, false);
    }

    /**
     * Installs the downloaded archive at filePath for the given download id. It reads the expected
     * package name, package id and target from the row. It then checks that the file is readable
     * and parses as a package. Failures mark the row as status 5 and notify. Success continues
     * with a status check, a storage check, a notification and the installer intent. A package
     * name that differs from the row's is treated as a failure and reported through
     * ErrorReportTask. When ignore is false, a row already at status 2 stops the call early.
     */
    private void installPackage(String filePath, long downloadId, boolean ignore) {
        Log.d("vivolauncher.OpenDownloadService", "install package, file path is = " + filePath + " download id is " + downloadId);
        Log.d("TAG", "mPatchComplete:" + patchComplete + " mBspatchComplete: " + bspatchComplete);
        String tipInfo = null;
        boolean success = false;
        PackageInfo packageInfo = null;
        File pkgFile = null;

        ContentResolver resolver = getContentResolver();
        PackageManager pm = getPackageManager();
        // If no row matches the download id, mPackageName stays null, which later lets any parsed
        // package name through the name comparison.
        Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, PACKAGE_PROJECTION,
                "package_download_id = ?", new String[] {String.valueOf(downloadId)}, null);

        long packageId = -1;
        String target = null;
        String mPackageName = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                packageId = cursor.getLong(cursor.getColumnIndexOrThrow("package_id"));
                target = cursor.getString(cursor.getColumnIndexOrThrow("target"));
            } else {
                Log.i("vivolauncher.OpenDownloadService", "cursor is null or downloadId is not in databases !  downloadId = "
                        + downloadId);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The file must exist, be readable and parse with getPackageArchiveInfo. The parse runs
        // even when the file is missing, so a parse failure decides the final message:
        // install-failed when a patch was recorded complete but not applied, otherwise
        // package-broken.
        if (filePath == null || filePath.length() == 0) {
            tipInfo = getString(R.string.sdCard_unuse);
        } else {
            pkgFile = new File(filePath);
            if (pkgFile.exists() && pkgFile.canRead()) {
                success = true;
            } else {
                tipInfo = getString(R.string.sdCard_unuse);
            }
            packageInfo = pm.getPackageArchiveInfo(filePath, 0);
            if (packageInfo == null) {
                success = false;
                if(patchComplete && !bspatchComplete){
                    tipInfo = getString(R.string.package_install_failed);
                }else{
                    tipInfo = getString(R.string.package_broken);
                }
            }
        }

        if (!success) {
            Log.e("vivolauncher.OpenDownloadService", "install package, but the package is broken.");
            // Looks the row up again by download id to get its _id and package name for the
            // failure notification and the status-5 update. When no row is found, a status-5
            // broadcast with a null package name goes out instead.
            Cursor brokenCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, PACKAGE_PROJECTION,
                    "package_download_id = ?", new String[] {String.valueOf(downloadId)}, null);
            try {
                int idIndex = brokenCursor.getColumnIndexOrThrow("_id");
                int pkgIndex = brokenCursor.getColumnIndexOrThrow("package_name");
                if (brokenCursor != null && brokenCursor.getCount() != 0 && brokenCursor.moveToFirst()) {
                    long id = brokenCursor.getLong(idIndex);
                    String pkg = brokenCursor.getString(pkgIndex);
                    updateInstallationNotification(pkg, false, tipInfo);
                    String where = "_id = " + String.valueOf(id);
                    ContentValues values = new ContentValues();
                    values.put("package_status", 5);
                    // Clearing patch_size makes the next successful download of this package skip
                    // the patch branch in onStartCommand, because that branch needs a size above
                    // 0.
                    if(patchComplete&& bspatchComplete){
                        values.put("patch_size", 0);
                    }
                    resolver.update(AppstoreUris.DOWNLOAD_URI, values, where, null);
                } else {

                    Log.e("vivolauncher.OpenDownloadService", "can not get the download info form app store's database, that is impossible");
                    broadcastPackageStatus(this,null, 5);
                }

                // The download entry for the file is removed unless patchComplete is true and
                // bspatchComplete is false; in that one case the downloaded file's entry stays.
                if(!patchComplete|| bspatchComplete){
                    DownloadManagerUtil.deleteDownloadEntry(this, null, pkgFile==null?null:Uri.fromFile(pkgFile));
                }
            } finally {
                if (brokenCursor != null) {
                    brokenCursor.close();
                }
            }
        } else {

            // The row is found by the archive's own package name. Its status guards against a
            // second install: status 2 with ignore false returns immediately. Its total_size is
            // kept for the storage check below, and stays 0 if the read fails.
            Cursor cursorStatus = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[] {
                            "package_status", "total_size"},
                    "package_name=?",
                    new String[] {packageInfo.packageName}, null);

            long totalsize = 0;
            try {
                if (cursorStatus != null && cursorStatus.getCount() > 0) {
                    cursorStatus.moveToFirst();
                    int state = cursorStatus.getInt(0);
                    totalsize = cursorStatus.getLong(1);
                    if (state == 2) {
                        if (!ignore) {
                            return;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("vivolauncher.OpenDownloadService", "can not get the package status from appstore provider");
            }
            finally {
                if (cursorStatus != null) {
                    cursorStatus.close();
                }
            }

            int status = 0;
            if (packageInfo != null) {
                try {
                    // GET_UNINSTALLED_PACKAGES also finds a package whose data remains after
                    // removal. Bit 0x2 only drives the "Replacing package" log line and changes
                    // nothing else.
                    if (pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                        status |= 0x00000002;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i("vivolauncher.OpenDownloadService", "installPackage, package + "
                        + packageInfo.packageName + " is not found, this is the first install");
                }

                if ((status & 0x00000002) != 0) {
                    Log.w("vivolauncher.OpenDownloadService", "Replacing package:" + packageInfo.packageName);
                }

                // Continues when no row gave an expected name or the names match; a mismatch goes
                // to the else branch, which rejects the archive.
                if (mPackageName == null || mPackageName.equals(packageInfo.packageName)) {
                    Log.i("vivolauncher.OpenDownloadService", "check package, mPackageName is null , packageInfo.packageName = "
                            + packageInfo.packageName + ", packageId = " + packageId);

                    // The row is moved to status 2 with the absolute path before the installer
                    // opens, and this status is what makes later calls with ignore false return
                    // early.
                    ContentValues values = new ContentValues();
                    values.put("package_file_path", pkgFile.getAbsolutePath());
                    values.put("package_status", 2);
                    resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ?",
                            new String[] {packageInfo.packageName});

                    broadcastPackageStatus(this,packageInfo.packageName, 2);
                    String packageName = packageInfo.packageName;
                    Cursor resultCursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI, PACKAGE_PROJECTION, "package_name = ?", new String[] {packageName}, null);
                    try {
                        if (resultCursor.moveToFirst()) {
                            String title = resultCursor.getString(1);

                            if (title != null && title.length() > 0) {

                            }
                            Intent clickintent = new Intent("com.vivo.launcher.appstore.Action.INSTALLING_PACKAGE");
                            clickintent.setClass(this, OpenDownloadReceiver.class);
                            // The row's _id is the notification id, so the success or failure
                            // notification posted later for this package replaces this one.
                            // Clearing FLAG_NO_CLEAR lets the user swipe it away.
                            Notification notification = new Notification.Builder(this)
                                .setSmallIcon(R.drawable.stat_sys_download_complete)
                                .setContentTitle(title)
                                .setContentText(getResources().getString(R.string.download_complete_notification))
                                .setContentIntent(PendingIntent.getBroadcast(this,0,clickintent, 0))
                                .setAutoCancel(true)
                                .setWhen(System.currentTimeMillis())
                                .getNotification();
                            int id = resultCursor.getInt(0);
                            notification.flags &= ~Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(id, notification);
                        }
                    } finally {
                        if (resultCursor != null) {
                            resultCursor.close();
                        }
                    }

                    // Free space on the data partition is available blocks times block size, for
                    // example 25,600 × 4096 = 104,857,600 bytes (100 MiB). If StatFs throws, the
                    // value stays 0 and the check below is skipped.
                    File path = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blocksize = 0;
                    long availableBlocks = 0;

                    boolean isLimit = isHomeComponentApk(filePath);
                    long sdStorage =0;

                    try {
                        availableBlocks = (long) stat.getAvailableBlocks();
                        blocksize = stat.getBlockSize();
                        sdStorage = availableBlocks * blocksize;
                        Log.i("PackageParser","isLimit = "+isLimit);
                        Log.i("vivolauncher.OpenDownloadService", "freeStorage = " + sdStorage);
                    } catch (IllegalArgumentException e) {

                    }

                    // Low internal space: make sure the selected storage can still hold the package
                    if (sdStorage < 150 * 1024 * 1024 && sdStorage>50*1024*1024 && !isLimit) {
                        long sdFreeStorage = 0;
                        // values still holds status 2 and the absolute path from above; both are
                        // overwritten before the update. stopSelf followed by return ends this
                        // install with the row at status 5.
                        if (!isExternalStorageAvailable()) {
                            tipInfo = getResources().getString(R.string.sdCard_unuse);
                            updateInstallationNotification(packageInfo.packageName, false, tipInfo);
                            values.put("package_status", 5);
                            values.put("package_file_path", filePath);
                            resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ?",
                                    new String[] {packageInfo.packageName});
                            stopSelf();
                            return;
                        } else {
                            try {
                                StatFs sfs = null;
                                // The volume whose free space is measured is chosen the same way
                                // as in isExternalStorageAvailable, so both checks refer to the
                                // same storage.
                                StorageManagerWrapper sm = StorageManagerWrapper.getInstance((StorageManager) getSystemService(STORAGE_SERVICE));
                                if (!DeviceUtils.useExternalStorage()) {
                                    sfs = new StatFs(sm.getPathByType(StorageType.InternalStorage));
                                } else {
                                    sfs = new StatFs(sm.getPathByType(StorageType.ExternalStorage));
                                }
                                long sdFreeBlocks = 0, sdBlockSize = 0;
                                sdFreeBlocks = (long) sfs.getAvailableBlocks();
                                sdBlockSize = sfs.getBlockSize();

                                sdFreeStorage = sdFreeBlocks * sdBlockSize;
                            } catch (IllegalArgumentException e) {

                            }
                            // The comparison is free bytes minus the row's total_size: 30 MiB free
                            // against a 45 MiB package gives a negative result and fails. If
                            // StatFs threw, the free value is 0, so any positive size fails.
                            if (sdFreeStorage - totalsize < 0) {

                                tipInfo = getResources().getString(R.string.lack_of_sdcard);
                                updateInstallationNotification(packageInfo.packageName, false, tipInfo);
                                values.put("package_status", 5);
                                values.put("package_file_path", filePath);
                                resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ?",
                                        new String[] {packageInfo.packageName});
                                stopSelf();
                                return;
                            }
                        }
                    }

                    File apkfile = new File(filePath);
                    Log.i("vivolauncher.OpenDownloadService", "my apkfile is " + apkfile);

                    // Opens the system installer through ACTION_VIEW with a file: URI and the APK
                    // MIME type. FLAG_ACTIVITY_NEW_TASK is required because the start comes from a
                    // non-activity context.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                            "application/vnd.android.package-archive");
                    getApplicationContext().startActivity(installIntent);
                } else {

                    Log.i("vivolauncher.OpenDownloadService", "mPackageName = " + mPackageName
                        + ", packageInfo.packageName = " + packageInfo.packageName
                        + " , is difference ,packageId = " +  packageId);

                    // The archive belongs to a different package than the row expects. The row
                    // gets status 5, and its download provider rows and download entry are
                    // deleted. The failure reason is package_uninstall, which is not one of the
                    // storage reasons, so the notification shows the package-broken text.
                    ContentValues values = new ContentValues();
                    values.put("package_status", 5);
                    values.put("package_file_path", filePath);
                    String info = getResources().getString(R.string.package_uninstall);
                    updateInstallationNotification(mPackageName, false, info);
                    resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                            "package_name = ?", new String[] {mPackageName});

                    resolver.delete(DownloadContract.CONTENT_URI,
                            "entity = ?",
                            new String[] {mPackageName});

                    DownloadManagerUtil.deleteDownloadEntry(this, null, Uri.fromFile(new File(filePath)));

                    Log.i("vivolauncher.OpenDownloadService", "packageId = " + packageId);

                    Log.i("vivolauncher.OpenDownloadService", "returnCode = -10000");
                    // ErrorReportTask receives the row's package id and target and runs through
                    // the serial executor of AsyncTaskUtils.
                    ErrorReportTask distributeTask = new ErrorReportTask(this, packageId, target);
                    new AsyncTaskUtils();
                    AsyncTaskUtils.executeTaskSerial(distributeTask);

                    this.stopSelf();
                }
            } else {
                Log.e("vivolauncher.OpenDownloadService", "install package, can't get the package information of the downloaed package");
            }
        }
    }

    /**
     * Posts the outcome notification for a package, using the row's _id as the id so that it
     * replaces the earlier download-complete notice. On success, tapping opens the app when it has
     * a launch intent and otherwise sends a broadcast to OpenDownloadReceiver. Both success paths
     * broadcast status 4. On failure failedReason must be non-null, because equals is called on
     * it. When no row exists, neither the notification nor the broadcast happens.
     */
    @SuppressWarnings("deprecation")
    private void updateInstallationNotification(String packageName,
            boolean success, String failedReason) {
        Log.d("vivolauncher.OpenDownloadService", "updateInstallationCompleteNotification packageName is " + packageName);
        String reasonOfStorage = getResources().getString(R.string.lack_of_space);
        String reasonOfSdcard = getResources().getString(R.string.lack_of_sdcard);
        String reasonOfSdcardUnused = getResources().getString(R.string.sdCard_unuse);
        Cursor resultCursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI,
                PACKAGE_PROJECTION, "package_name = ?", new String[] {packageName}, null);

        try {
            if (resultCursor != null && resultCursor.getCount() > 0) {
                if (resultCursor.moveToFirst()) {
                    // The title comes from column 1 of PACKAGE_PROJECTION and is used as the
                    // notification title in every branch.
                    String title = resultCursor.getString(1);
                    if (title != null && title.length() > 0) {

                    }

                    if (success) {
                        Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
                        Log.d("vivolauncher.OpenDownloadService", "launch intent is " + (i == null ? "null" : i.toString()));
                        if (i == null) {
                            Intent clickintent = new Intent("com.vivo.launcher.appstore.Action.INSTALL_SUCCESS_PACKAGE");
                            clickintent.setClass(this, OpenDownloadReceiver.class);
                            Notification.Builder notificationBuilder = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.stat_sys_install_complete)
                            .setContentTitle(title)
                            .setContentText(getResources().getString(R.string.package_installed))
                            .setContentIntent(PendingIntent.getBroadcast(this,0,clickintent, 0))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);
                            broadcastPackageStatus(this,packageName, 4);
                            Notification notification = notificationBuilder.getNotification();
                            int id = resultCursor.getInt(0);

                            notification.flags &= ~Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(id, notification);
                        } else {

                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Notification.Builder notificationBuilder =
                                    new Notification.Builder(this)
                                        .setSmallIcon(R.drawable.stat_sys_install_complete)
                                        .setContentTitle(title)
                                        .setContentText(getResources().getString(R.string.package_installed))
                                        .setContentIntent(PendingIntent.getActivity(this,0,i, 0))
                                        .setWhen(System.currentTimeMillis())
                                        .setAutoCancel(true);
                            broadcastPackageStatus(this,packageName, 4);
                            Notification notification = notificationBuilder.getNotification();
                            int id = resultCursor.getInt(0);

                            notification.flags &= ~Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(id, notification);
                        }
                    } else {

                        // Only these three storage reasons keep the specific text, for example
                        // "<install failed>: <lack of sdcard>", and the storage action. Any other
                        // reason, such as package_file_not_found, is shown as the package-broken
                        // text with the general failed action.
                        if (failedReason.equals(reasonOfStorage) || failedReason.equals(reasonOfSdcard)||failedReason.equals(reasonOfSdcardUnused)) {
                            Intent clickintent = new Intent(
                                    "com.vivo.launcher.appstore.Action.INSTALL_FAILED_BEASURE_STORAGE");
                            clickintent.setClass(this, OpenDownloadReceiver.class);
                            String failedTitle = getResources().getString(R.string.package_install_failed);
                            String msg = failedTitle + ": " + failedReason;
                            Notification.Builder notificationBuilder =
                                    new Notification.Builder(this)
                                        .setSmallIcon(R.drawable.stat_sys_intall_failed)
                                        .setContentTitle(title)
                                        .setContentText(msg)
                                        .setContentIntent(PendingIntent.getBroadcast(this,0,clickintent, 0))
                                        .setWhen(System.currentTimeMillis())
                                        .setAutoCancel(true);
                            broadcastPackageStatus(this,packageName, 5);
                            Notification notification = notificationBuilder.getNotification();
                            int id = resultCursor.getInt(0);

                            notification.flags &= ~Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(id, notification);
                        } else {
                            Intent clickintent = new Intent("com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE");
                            clickintent.setClass(this, OpenDownloadReceiver.class);
                            String baseMsg = getResources().getString(R.string.package_broken);
                            Notification.Builder notificationBuilder =
                                    new Notification.Builder(this)
                                        .setSmallIcon(R.drawable.stat_sys_intall_failed)
                                        .setContentTitle(title)
                                        .setContentText(baseMsg)
                                        .setContentIntent(PendingIntent.getBroadcast(this,0,clickintent, 0))
                                        .setWhen(System.currentTimeMillis())
                                        .setAutoCancel(true);
                            broadcastPackageStatus(this,packageName, 5);
                            Notification notification = notificationBuilder.getNotification();
                            int id = resultCursor.getInt(0);

                            notification.flags &= ~Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(id, notification);
                        }
                    }
                }
            } else {
                Log.d("vivolauncher.OpenDownloadService", "updateInstallationCompleteNotification, but can not find the application info from database");
            }
        } finally {
            if (resultCursor != null) {
                resultCursor.close();
            }
        }
    }
    /**
     * Reports whether the storage volume selected by DeviceUtils.useExternalStorage is mounted and
     * shows a block count above 0. Read-only is counted as mounted here. Any other state, or a
     * StatFs IllegalArgumentException, returns false.
     */
    private boolean isExternalStorageAvailable() {
        StorageManagerWrapper storageManager = StorageManagerWrapper.getInstance((StorageManager) getSystemService(STORAGE_SERVICE));
        String state ="";
        if (!DeviceUtils.useExternalStorage()) {
            state = storageManager.getStateByType(StorageType.InternalStorage);
        } else {
            state = storageManager.getStateByType(StorageType.ExternalStorage);
        }
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            state = Environment.MEDIA_MOUNTED;
        }

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                String path = "";
                if (!DeviceUtils.useExternalStorage()) {
                    path = storageManager.getPathByType(StorageType.InternalStorage);
                } else {
                    path = storageManager.getPathByType(StorageType.ExternalStorage);
                }
                StatFs fs = new StatFs(path);
                return fs.getBlockCount() > 0;
            } catch (IllegalArgumentException e) {

            }
        }
        return false;
    }
    // Returns true when the APK declares an input method, wallpaper, app widget or home activity.
    private boolean isHomeComponentApk(String filePath) {
        // Builds a private AssetManager through reflection and adds the APK with addAssetPath,
        // whose return value is the cookie used to open that APK's manifest. If any reflective
        // step throws, the exception is only printed; the manifest parse below then fails inside
        // its catch, and the method returns false.
        AssetManager assets = null;
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        int cookie = 0;
        try {
            // Add the APK to the asset manager so its manifest can be read
            Class<?> assetsClass = Class.forName("android.content.res.AssetManager");
            assets = (AssetManager) assetsClass.newInstance();
            Object[] objects = new Object[] {
                filePath
            };
            Method addAssetPath = assetsClass.getDeclaredMethod("addAssetPath", new Class[] {
                String.class
            });
            addAssetPath.setAccessible(true);
            cookie = Integer.valueOf(String.valueOf(addAssetPath.invoke(assets, objects)));
        } catch (NumberFormatException e3) {
            e3.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        XmlResourceParser parser = null;
        try {

            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");

            int type = parser.getEventType();
            String action = null;
            String category = null;
            // Depth 5 in a manifest is manifest, application, component, intent-filter, then
            // action or category. So only intent-filter entries of declared components are seen,
            // and the latest action and category seen are tested after each event.
            while (type != XmlResourceParser.END_DOCUMENT) {
                switch (type) {
                    case XmlResourceParser.START_DOCUMENT :
                        break;
                    case XmlResourceParser.START_TAG :
                        if (parser.getDepth() == 5 && parser.getName().compareToIgnoreCase("action") == 0) {
                            action = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                        }
                        if (parser.getDepth() == 5 && parser.getName().compareToIgnoreCase("category") == 0) {
                            category = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                        }
                        break;
                    default :
                        break;
                }
                // Returns on the first match. For example, a service filter with action
                // android.view.InputMethod gives true, which marks the APK as exempt from the
                // low-space storage check.
                if ((action != null
                        && (action.equals(INPUT_METHOD_ACTION) || action.equals(WALLPAPER_SERVICE_ACTION) || action
                                .equals(APPWIDGET_UPDATE_ACTION)))
                        || (category != null && category.equals(HOME_CATEGORY))) {
                    return true;
                }
                type = parser.next();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assets != null) {
                assets.close();
            }
        }
        return false;
    }
    // Re-evaluates every package row stored in the app store provider.
    private void checkAllPackageStatus() {
        // Reads every row of the app-store table and hands each to handlePackageStatus. That
        // method may update or delete rows of this same table while this cursor is still open.
        Cursor cursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI, PACKAGE_PROJECTION, null, null, null);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int filePathIndex = cursor.getColumnIndexOrThrow("package_file_path");
            int statusIndex = cursor.getColumnIndexOrThrow("package_status");
            int downloadIdIndex = cursor.getColumnIndexOrThrow("package_download_id");
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int versionIndex = cursor.getColumnIndexOrThrow("package_version");
            while (cursor.moveToNext()) {
                cursor.getInt(idIndex);
                String filePath = cursor.getString(filePathIndex);
                int packageStatus = cursor.getInt(statusIndex);
                long downloadId = cursor.getLong(downloadIdIndex);
                String packageName = cursor.getString(packageNameIndex);
                int versionCode = cursor.getInt(versionIndex);
                Log.d("vivolauncher.OpenDownloadService", "boot complete packageName is " + packageName);
                Log.d("vivolauncher.OpenDownloadService", "boot complete file path is " + filePath);
                Log.d("vivolauncher.OpenDownloadService", "boot complete packagestatus is " + packageStatus);
                handlePackageStatus(packageName, packageStatus, filePath, downloadId, versionCode);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Entry point for each start request, dispatching on the intent action. A null intent, a null
     * action, or a download-complete intent without data returns early without calling stopSelf.
     * Every other path, including unrecognised actions, reaches the stopSelf call at the end.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("vivolauncher.OpenDownloadService", "onStartCommand");

        if (intent == null) {
            Log.e("vivolauncher.OpenDownloadService", "The intent is null, that's impossible");
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();

        Log.e("vivolauncher.OpenDownloadService", "action = " + action);

        if (action == null) {

            Log.e("vivolauncher.OpenDownloadService", "the action is null, wrong!");
            return super.onStartCommand(intent, flags, startId);
        }

        if("com.evmerel.appstore.Action.DOWNLOAD_COMPLETE".equals(action)){

            Uri uri = intent.getData();
            Log.d("vivolauncher.OpenDownloadService", "data uri is = " + (uri != null ? uri.toString() : "null"));
            if (uri == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            ContentResolver resolver = getContentResolver();
            // The data URI points at download provider rows, and every row it returns is
            // processed. The row's _id is also the package_download_id stored in the app-store
            // table.
            Cursor cursor = resolver.query(uri, new String[] {"_id", "_data",
                        "mimetype", "status"}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    // Any completed status, successful or failed, revives stalled downloads before
                    // the outcome is handled.
                    if(DownloadContract.isStatusCompleted(status)){
                        DownloadManagerUtil.reviveStalledDownload(this);
                    }
                    if (DownloadContract.isStatusCompleted(status) && DownloadContract.isStatusSuccess(status)) {
                        // The row is found by download id. A package_patch value with patch_size
                        // above 0, plus an existing downloaded file, selects the patch path;
                        // otherwise the file is installed directly.
                        Cursor appCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[] {"package_name", "package_patch", "patch_size", "patch_md5"},
                                "package_download_id = ? ", new String[] {String.valueOf(id)}, null);
                        String packageName = null;
                        try {
                            if (appCursor != null && appCursor.getCount() != 0) {
                                appCursor.moveToFirst();
                                packageName = appCursor.getString(0);
                                String patch = appCursor.getString(1);
                                long size = appCursor.getLong(2);
                                patchMd5= appCursor.getString(3);
                                File patchFile = new File(fileName);
                                if (patch != null  && size > 0&&patchFile.exists() ) {
                                    try {
                                        // A failed load of the native patch library is only
                                        // logged; the patch thread is still started.
                                        System.loadLibrary("vivoPatchApk");
                                    } catch (UnsatisfiedLinkError e) {
                                        Log.e("vivolauncher.OpenDownloadService","Load libvivoPatchApk.so failed!!");
                                    }
                                    patchFilePath = fileName;
                                    apkFilePath = patchFilePath.replace(".patch",".apk");
                                    PackageManager pm = this.getPackageManager();
                                    try {
                                       PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                                       if(pi != null) {
                                           sourceDir = pi.applicationInfo.sourceDir;
                                       }
                                    } catch (Exception e) {
                                       e.printStackTrace();
                                       Log.i("vivolauncher.OpenDownloadService","PackageName: "+packageName+" is not exsit!");
                                    }
                                    // The patch runs on its own thread, given this service and the
                                    // download id. onStartCommand does not wait and still reaches
                                    // stopSelf, so the patch work continues after the stop
                                    // request.
                                    new Thread(new ApplyPatchTask(this, id)).start();
                                } else {
                                    installPackage(fileName, id, false);
                                }
                            }
                        } finally {
                            if (appCursor != null) {
                                appCursor.close();
                            }
                        }

                        // Whenever a row was found, the download provider rows for the package get
                        // control 3, whichever install path was taken.
                        if (packageName != null){
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("control", 3);
                            resolver.update(DownloadContract.CONTENT_URI, updateValues, "entity = ?", new String[] {packageName });
                            Log.i("vivolauncher.OpenDownloadService", "packageName is " + packageName);
                        }

                    } else if (DownloadContract.isStatusError(status)) {
                        Cursor appCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[] {"package_name", "package_title", "_id"},
                                "package_download_id = ? ", new String[] {String.valueOf(id)}, null);
                        try {
                            if (appCursor != null && appCursor.getCount() != 0) {
                                appCursor.moveToFirst();
                                String packageName = appCursor.getString(0);
                                ContentValues values = new ContentValues();
                                ContentValues newValues = new ContentValues();
                                values.put("package_status", 6);
                                resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                        "package_name=?", new String[] {packageName});

                                newValues.put("control", -1);
                                resolver.update(DownloadContract.CONTENT_URI, newValues, "entity = ? ", new String[] {packageName});

                                broadcastPackageStatus(this,packageName, 6);

                                String title = appCursor.getString(1);
                                int notifyId = appCursor.getInt(2);
                                Intent clickIntent = new Intent("com.vivo.launcher.appstore.Action.DOWNLOAD_FAILED_PACKAGE");
                                clickIntent.setClass(this, OpenDownloadReceiver.class);
                                String text = null;

                                Resources res = getResources();
                                // Each listed provider status code picks its matching string
                                // resource, for example 406 gives download_not_acceptable; any
                                // code not listed falls back to download_error.
                                switch (status) {
                                    case 400 :
                                        text = res.getString(R.string.download_bad_request);
                                        break;
                                    case 406:
                                        text = res.getString(R.string.download_not_acceptable);
                                        break;
                                    case 411:
                                        text = res.getString(R.string.download_length_required);
                                        break;
                                    case 412:
                                        text = res.getString(R.string.download_precondition_failed);
                                        break;
                                    case 490:
                                        text = res.getString(R.string.download_canceled);
                                        break;
                                    case 198:
                                        text = res.getString(R.string.download_file_error);
                                        break;
                                    case 199:
                                        text = res.getString(R.string.download_nosdcard);
                                        break;
                                    default:
                                        text = res.getString(R.string.download_error);
                                        break;
                                }

                                // The row's title is formatted into the failure title resource;
                                // the reason text chosen above becomes the body.
                                String msg = res.getString(R.string.download_failed_notification_title, title);
                                Notification notification;

                                Notification.Builder notificationBuilder =
                                        new Notification.Builder(this)
                                        .setSmallIcon(R.drawable.stat_sys_intall_failed)
                                        .setContentTitle(msg)
                                        .setContentText(text)
                                        .setContentIntent(PendingIntent.getBroadcast(this, 0, clickIntent, 0))
                                        .setWhen(System.currentTimeMillis())
                                        .setAutoCancel(true);
                                notification = notificationBuilder.getNotification();
                                notification.flags &= ~Notification.FLAG_NO_CLEAR;
                                notificationManager.notify(notifyId, notification);
                            }
                        } finally {
                            if (appCursor != null) {
                                appCursor.close();
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE".equals(action)) {
            // Retries a failed install for the named package. Only a row at status 5 whose stored
            // file exists is installed again. A missing file, or an existing file with another
            // status, posts the not-found failure notification and broadcasts status 5.
            String packageName = intent.getStringExtra("com.evmerel.appstore.ExtraKey_FAILED_PACKAGE_NAME");
            if (packageName != null && packageName.length() > 0) {
                Cursor cursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI,
                        PACKAGE_PROJECTION, "package_name = ?", new String[] {packageName}, null);
                try {
                    if (cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("package_file_path"));
                        int packageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("package_status"));
                        long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("package_download_id"));
                        boolean packageExist = false;
                        if (filePath != null && filePath.length() > 0) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                if (packageStatus == 5) {
                                    installPackage(filePath, downloadId, false);
                                    packageExist = true;
                                } else {
                                    Log.e("vivolauncher.OpenDownloadService", "install a failed package, but the package's status is not failed");
                                }
                            }
                        }
                        if (!packageExist) {
                            Log.e("vivolauncher.OpenDownloadService", "install failed package, the file may be deleted, "
                                    + "so delete the info from database");
                            String tipInfo = getString(R.string.package_file_not_found);
                            updateInstallationNotification(packageName, false, tipInfo);
                            broadcastPackageStatus(this,packageName, 5);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else if ("com.evmerel.appstore.Action.FORCE_STOP_PACKAGE".equals(action)
                || "android.intent.action.FORCE_STOP_PACKAGE.com.vivo.launcher".equals(action)) {

                // Recovery after a force stop. With no provider rows carrying the app-store
                // description, every row in one of the five FAILED_STATUS_ARGS states is deleted.
                // Otherwise only the first row at status 8 is examined and its provider row may be
                // restarted. In both cases checkAllPackageStatus then reconciles every row.
                ContentResolver resolver = getContentResolver();

                ContentValues values = new ContentValues();
                Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, null,
                        "description=?", new String[] {"appstore.evmerel.com"}, null);
                try {
                    if (cursor != null && cursor.getCount() == 0) {
                        resolver.delete(AppstoreUris.DOWNLOAD_URI,
                                "package_status =? or package_status=? or package_status=? or package_status=? or package_status=?",
                                FAILED_STATUS_ARGS);
                    } else {
                        Cursor dataCursor = resolver.query(AppstoreUris.DOWNLOAD_URI,
                                new String[] {"package_name"},
                                "package_status=?",
                                new String[] {String.valueOf(8)},
                                null);

                        try {
                            if (dataCursor != null && dataCursor.getCount() > 0) {
                                dataCursor.moveToFirst();
                                String pkgname = dataCursor.getString(0);
                                Cursor downloadCursor = resolver.query(
                                        DownloadContract.CONTENT_URI, new String[] {
                                            "control",
                                            "status"
                                        },
                                        "entity=?",
                                        new String[] {pkgname}, null);
                                try {
                                    if (downloadCursor != null && downloadCursor.getCount() > 0) {
                                        downloadCursor.moveToFirst();
                                        int control = downloadCursor.getInt(0);
                                        int status = downloadCursor.getInt(1);
                                        // A provider row with control 1 is set to control 0,
                                        // status 192 and visibility 0, and its app row to status
                                        // 1. This happens only when no other tagged provider row
                                        // already has control 0.
                                        if (control == 1) {

                                            final Cursor cursor1 = resolver.query(DownloadContract.CONTENT_URI, null,
                                                    "control=? AND description=?", new String[] {
                                                            String.valueOf(0),
                                                            "appstore.evmerel.com"
                                                    }, null);
                                            try {
                                                if (cursor1 == null || cursor1.getCount() <= 0) {
                                                    values.put("control", 0);
                                                    values.put("status", 192);
                                                    values.put("visibility", 0);
                                                    resolver.update(DownloadContract.CONTENT_URI, values,
                                                            "entity = ?", new String[] {pkgname });

                                                    ContentValues contentValues = new ContentValues();
                                                    contentValues.put("package_status", 1);
                                                    resolver.update(AppstoreUris.DOWNLOAD_URI, contentValues,
                                                                    "package_name=?", new String[] {pkgname});
                                                    broadcastPackageStatus(this,pkgname, 1);
                                                }
                                            } finally {
                                                if (cursor1 != null) {
                                                    cursor1.close();
                                                }
                                            }
                                        } else if (control == 0
                                                        && DownloadContract.isStatusError(status)) {
                                            // A provider row with control 0 and an error status is
                                            // downloaded again: an AppInfo is rebuilt from the
                                            // row, with setter order matching projection indices 0
                                            // to 7. Only when startDownload returns true does it
                                            // call canStartDownload, set status 1 and broadcast.
                                            Cursor appCursor = resolver.query(AppstoreUris.DOWNLOAD_URI,
                                                    new String[] {
                                                            "download_url", "package_download_id",
                                                            "total_size", "package_id",
                                                            "icon_url", "target", "patch_size",
                                                            "package_patch"
                                                    }, "package_name=?", new String[] {pkgname },
                                                    null);
                                            try {
                                                if (appCursor != null && appCursor.getCount() > 0) {
                                                    appCursor.moveToFirst();
                                                    AppInfo appinfo = new AppInfo();
                                                    appinfo.setDownloadUrl(appCursor.getString(0));
                                                    appinfo.setDownloadId(appCursor.getInt(1));
                                                    appinfo.setSize(appCursor.getLong(2));
                                                    appinfo.setId(appCursor.getLong(3));
                                                    appinfo.setIconUrl(appCursor.getString(4));
                                                    appinfo.setTarget(appCursor.getString(5));
                                                    appinfo.setPatchSize(appCursor.getLong(6));
                                                    appinfo.setPatch(appCursor.getString(7));

                                                    boolean isDownloadOpen = DownloadingItemAdapter
                                                            .startDownload(appinfo,
                                                                    this);
                                                    if (isDownloadOpen) {

                                                        DownloadingItemAdapter
                                                                .canStartDownload(appinfo,
                                                                        this);
                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put("package_status",
                                                                1);
                                                        resolver.update(AppstoreUris.DOWNLOAD_URI, contentValues,
                                                                "package_name=?",
                                                                new String[] {pkgname });
                                                        broadcastPackageStatus(this,
                                                                pkgname,
                                                                1);
                                                    }
                                                }
                                            } finally {
                                                if (appCursor != null) {
                                                    appCursor.close();
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    if (downloadCursor != null) {
                                        downloadCursor.close();
                                    }
                                }
                            }
                        } finally {
                            if (dataCursor != null) {
                                dataCursor.close();
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            checkAllPackageStatus();
        } else if ("com.vivo.launcher.appstore.ACTION_INSTALL_PACKAGE".equals(action)) {
            // Extras must be present, because getExtras() is dereferenced directly. A non-empty
            // md5String runs ApkPatchTask with the patch level and mode. The task gets the path,
            // md5String and the lower md5 through AsyncTaskUtils; the local patchMd5 here is
            // separate from the field.
            String md5String = intent.getExtras().getString("md5String");
            String path = intent.getExtras().getString("path");
            int patchversion = intent.getExtras().getInt("level");
            String patchMd5 = intent.getExtras().getString("lowerMd5String");

            int type = intent.getExtras().getInt("mode");
            if (md5String != null && md5String.length() > 0) {
                Log.i("downapk", "path = " + path);
                ApkPatchTask appDelegate = new ApkPatchTask(this, patchversion, type);
                new AsyncTaskUtils();
                AsyncTaskUtils.executeTaskWithStrings(appDelegate, path, md5String, patchMd5);
            } else {
                Toast.makeText(this, getResources().getString(R.string.download_file_error), Toast.LENGTH_LONG).show();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

            // When the removed package matches the name in this check, every download provider row
            // tagged with the app-store description is deleted.
            if (intent.getData().getSchemeSpecificPart().equals("com.vivo.launcher"))
                this.getContentResolver().delete(DownloadContract.CONTENT_URI, "description = ? ",
                            new String[] {"appstore.evmerel.com" });


        } else if ("com.evmerel.appstore.Intent.ACTION_ADD_PACKAGE".equals(action)) {
            // Writes 0 under the DB_VERSION key of the new-package preferences. The added
            // package's row, if any, is then reconciled through handlePackageStatus.
            SharedPreferences num = getSharedPreferences("com.evmerel.appstore.new_package_num",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = num.edit();
            editor.putInt("com.evmerel.appstore.DB_VERSION",0);
            editor.commit();
            String packageName = intent.getExtras().getString("package_name");
            Log.i("vivolauncher.OpenDownloadService", "checkInstalledPackage packageName = " + packageName);
            Cursor cursor = getContentResolver().query(AppstoreUris.DOWNLOAD_URI,
                    PACKAGE_PROJECTION, "package_name=?", new String[] {packageName }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow("package_file_path"));
                    int packageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("package_status"));
                    long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("package_download_id"));
                    int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("package_version"));

                    Log.d("vivolauncher.OpenDownloadService", "package add packageName is " + packageName);
                    Log.d("vivolauncher.OpenDownloadService", "package add file path is " + filePath);
                    Log.d("vivolauncher.OpenDownloadService", "package add packagestatus is " + packageStatus);

                    handlePackageStatus(packageName, packageStatus, filePath, downloadId, versionCode);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("com.vivo.launcher.appstore.Intent.ACTION_START_SERVICE".equals(action)) {
            // All rows are reconciled first. An empty download provider with the boot flag set
            // requests a stop here. A non-empty one starts DownloadProgressObserver with the
            // monitor action so it can track the active downloads.
            boolean bootComplete = intent.getExtras().getBoolean("boot_complete");
            checkAllPackageStatus();

            Cursor downloadCursor = getContentResolver().query(DOWNLOAD_URI, DOWNLOAD_PROJECTION, null, null, null);
            try {
                if (downloadCursor == null || downloadCursor.getCount() <= 0) {
                    if (bootComplete) {
                        stopSelf(); // only the service: its process is the home screen's
                    }
                } else {
                    Intent intentMonitor = new Intent("com.evmerel.appstore.ACTION_START_TO_MONITOR");
                    intentMonitor.setClass(this, DownloadProgressObserver.class);
                    startService(intentMonitor);
                }
            } finally {
                if (downloadCursor != null) {
                    downloadCursor.close();
                }
            }
        }
        // stopSelf() without a start id stops the service even if more start requests are queued.
        // A later startService creates it again, and onCreate runs again before the next command.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Binding is not supported; the service is driven only through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }
    @Override
    public void onRebind(Intent intent) {
    }
    @Override
    public void onCreate() {

        // onCreate runs before the first onStartCommand, so the notification manager is ready for
        // every branch that posts a notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onLowMemory() {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
