/*
 * Queues app package downloads in the platform download provider and mirrors each one in the app
 * store's own download table. checkDownloadSpace and addDownload both count in-flight store rows
 * and check free external storage. addDownload then builds a tagged download URL, inserts a
 * provider row, records the new id in the store table and broadcasts the package's status. When a
 * store row already has status 1, addDownload inserts the new download paused and hidden with
 * status 7, and reviveStalledDownload resumes one such row when the provider holds no matching row
 * in either of its two status values. Every provider row inserted here carries the same
 * description value, which the revive query and the progress observer both filter on.
 */
package com.evmerel.appstore.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.evmerel.appstore.downloadui.DeviceUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DownloadManagerUtil {
    /**
     * Selection args for reviveStalledDownload's provider query: two status values plus the
     * description value that addDownload writes, so rows from other apps never match.
     */
    private static final String[] FAILED_DOWNLOAD_ARGS = new String[]{String.valueOf(192), String.valueOf(195), "appstore.evmerel.com"};
    /**
     * The four store package_status values that count toward the 50-download limit; they include
     * 1, which addDownload sets for a started download, and 7, which it sets for a queued one.
     */
    private static final String[] DOWNLOADING_STATUS_ARGS = new String[]{String.valueOf(1), String.valueOf(7), String.valueOf(8), String.valueOf(9)};
    /**
     * Single-column projection used only to count matching store rows, so the column content
     * itself is never read.
     */
    private static final String[] PACKAGE_STATUS_PROJECTION = new String[]{"package_status"};
    private static final String[] ID_PROJECTION = new String[]{"_id"};

    // Returns 0 if there is room, 1 if storage is missing or too small, 3 if too many downloads are queued,
    // 4 if the package has no download url or size.
    public static int checkDownloadSpace(Context ctxt, AppInfo info) {
        // Starting at 1 lets the check at the ret == 1 line mean both "queue not full" and
        // "storage not yet checked"; the later branches then overwrite it with 0 or 1.
        int ret = 1;
        String packageUrl = info.getDownloadUrl();
        // A null or empty url or a non-positive size returns 4 at once, before any provider query
        // or storage check runs.
        if (packageUrl == null || packageUrl.length() == 0 || info.getSize() <= 0) {
            Log.e("vivolauncher.DownloadManagerUtil", "package download url is " + packageUrl + " package size is " + info.getSize());
            ret = 4;
        } else {
            ContentResolver resolver = ctxt.getContentResolver();
            Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, PACKAGE_STATUS_PROJECTION, "package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? ", DOWNLOADING_STATUS_ARGS, null);
            if (cursor != null) {
                // With 50 or more in-flight rows the result is 3 and the storage check is skipped;
                // 49 rows still go on to the storage check.
                if (cursor.getCount() >= 50) {
                    ret = 3;
                }
                cursor.close();
            }
            if (ret == 1) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    File path = Environment.getExternalStorageDirectory();
                    try {
                        StatFs stat = new StatFs(path.getPath());
                        // Both factors are widened to long before multiplying, because for example
                        // 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which
                        // overflows int. Free space must strictly exceed the package size, so an
                        // exact fit still returns 1.
                        if (((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks()) <= info.getSize()) {
                            ret = 1;
                        } else {
                            ret = 0;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        ret = 1;
                    }
                } else {
                    ret = 1;
                }
            }
        }
        return ret;
    }

    // Returns -1 while a download is running or waiting; otherwise resumes the first paused package
    // and returns its download id, or 0 if there is none.
    public static Long reviveStalledDownload(Context context) {
        // Stays 0 when neither query finds a row, which tells the caller that nothing was resumed.
        Long packageId = Long.valueOf(0);
        ContentResolver resolver = context.getContentResolver();
        Cursor downloadCursor = resolver.query(DownloadContract.CONTENT_URI, ID_PROJECTION, "(status = ? OR status =?) AND description=?", FAILED_DOWNLOAD_ARGS, null);
        // Any matching provider row means one of this store's downloads is still active, so
        // nothing is resumed and -1 is returned. The cursor is closed in both branches because the
        // second query is only reached when this one is empty or null.
        if (downloadCursor != null && downloadCursor.getCount() != 0) {
            packageId = Long.valueOf(-1);
            downloadCursor.close();
        } else {
            if (downloadCursor != null) {
                downloadCursor.close();
            }
            // Looks for store rows in status 7 or 8; with no sort order, which one comes first is
            // left to the provider.
            Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[]{"package_download_id", "package_name"}, "package_status=? OR package_status=?", new String[]{String.valueOf(7), String.valueOf(8)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int idIndex = cursor.getColumnIndexOrThrow("package_download_id");
                        int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
                        packageId = Long.valueOf(cursor.getLong(idIndex));
                        String packageName = cursor.getString(packageNameIndex);
                        ContentValues values = new ContentValues();
                        // Control 0 and visibility 0 are the values addDownload writes for a
                        // download it starts immediately, undoing the 1 and 2 it writes for a
                        // queued one.
                        values.put("control", Integer.valueOf(0));
                        values.put("visibility", Integer.valueOf(0));
                        // The provider row is addressed by appending the stored download id to the
                        // content URI, so only that one row changes.
                        resolver.update(Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(packageId)), values, null, null);
                        values = new ContentValues();
                        // Marks the store row as status 1, the same value addDownload uses for an
                        // active download. A later addDownload call will therefore queue behind
                        // it.
                        values.put("package_status", Integer.valueOf(1));
                        resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ?", new String[]{packageName});
                        // The broadcast lets list views refresh this package's status. The key
                        // names mirror the ones addDownload uses for the same action.
                        Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                        intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                        intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                        context.sendBroadcast(intent);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return packageId;
    }

    /**
     * Adds the shared tracking parameters to a download url and returns the longer string. Every
     * pair is prefixed with '&', so the base url needs its own query string. It must also be
     * non-null, because new String(url) dereferences it.
     */
    private static String appendCommonParams(Context context, String url) {
        String downloadUrl = new String(url);
        String imei = DeviceUtils.getImei(context);
        String model = String.valueOf(String.valueOf(Build.MODEL)) + "@vivolauncher";
        long elapsedTime = SystemClock.elapsedRealtime();
        try {
            // When no imei is available, or the lookup yields "0", the fixed value is sent, so the
            // imei parameter is always present.
            if (imei == null || imei.equals("0")) {
                downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("imei", "UTF-8") + "=" + URLEncoder.encode("012345678987654", "UTF-8");
            } else {
                downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("imei", "UTF-8") + "=" + URLEncoder.encode(imei, "UTF-8");
            }
            downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("cf", "UTF-8") + "=" + URLEncoder.encode("launcher", "UTF-8");
            downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("model", "UTF-8") + "=" + URLEncoder.encode(model, "UTF-8");
            // elapsedRealtime changes between calls, so two downloads of the same package still
            // get different urls.
            downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("elapsedtime", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(elapsedTime), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept in its own try block so the cs parameter is appended even if the block above
        // stopped early.
        try {
            downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("cs", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(0), "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Log.d("vivolauncher.DownloadManagerUtil", "after append general information, download url is " + downloadUrl);
        return downloadUrl;
    }

    /**
     * Removes a download's cached file and then its provider row. Either argument may be null, and
     * each step is skipped on its own when its argument is unusable.
     */
    public static void deleteDownloadEntry(Context ctxt, Uri downloadUri, Uri localPackageFileUri) {
        if (localPackageFileUri != null) {
            String packagePath = localPackageFileUri.getPath();
            Log.d("vivolauncher.DownloadManagerUtil", "delete cache file, file path is " + packagePath);
            File file = new File(packagePath);
            // The file is only deleted when it exists; the result of delete is ignored, so a file
            // that cannot be removed is silently left behind.
            if (file.exists()) {
                file.delete();
            }
        }
        if (!(downloadUri == null || downloadUri.toString() == null)) {
            // Uri.EMPTY is excluded as well as null, so a placeholder uri never turns into a
            // provider delete call.
            if (!downloadUri.equals(Uri.EMPTY)) {
                ctxt.getContentResolver().delete(downloadUri, null, null);
                Log.i("vivolauncher.DownloadManagerUtil", "delete package from download provider");
            }
        }
    }

    // Returns 0 on success, 1 if storage is missing or too small, 2 if a provider insert or update failed,
    // 3 if too many downloads are queued.
    public static int addDownload(Context ctxt, AppInfo info) {
        // Stays 0 unless the queue limit is hit; every other failure leaves through an early
        // return with 1 or 2.
        int ret = 0;
        ContentResolver resolver = ctxt.getContentResolver();
        Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, PACKAGE_STATUS_PROJECTION, "package_status = ? OR package_status = ? OR package_status = ? OR package_status = ? ", DOWNLOADING_STATUS_ARGS, null);
        if (cursor != null) {
            if (cursor.getCount() >= 50) {
                ret = 3;
            }
            cursor.close();
        }
        // Only a full queue skips this block, and the method then falls through to return 3
        // without touching either provider.
        if (ret == 0) {
            if (Environment.getExternalStorageState().equals("mounted")) {
                File path = Environment.getExternalStorageDirectory();
                try {
                    StatFs stat = new StatFs(path.getPath());
                    // Same strict comparison as checkDownloadSpace: free space equal to the size
                    // is rejected. Here the result is returned directly instead of through ret.
                    if (((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks()) <= info.getSize()) {
                        return 1;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return 1;
                }
            } else {
                return 1;
            }
            ContentValues values = new ContentValues();
            String downloadUrl = info.getDownloadUrl();
            // The common parameters go first, then target, update and optionally patch. The whole
            // string is stored as the provider's uri, while the store table keeps the plain url
            // from info.
            downloadUrl = appendCommonParams(ctxt, downloadUrl);
            try {
                // Status 3 sends update=1 and every other status sends update=0; the target
                // parameter is always present, as the text "null" when info has no target.
                if (info.getStatus() == 3) {
                    downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(info.getTarget()), "UTF-8") + "&" + URLEncoder.encode("update", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
                } else {
                    downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(info.getTarget()), "UTF-8") + "&" + URLEncoder.encode("update", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(0), "UTF-8");
                }
                // The patch parameter is only sent when info has a patch and a positive patch
                // size, the same condition used later for the store's patch columns.
                if (!(info.getPatch() == null || info.getPatchSize() <= 0)) {
                    downloadUrl = String.valueOf(String.valueOf(downloadUrl)) + "&" + URLEncoder.encode("patch", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(info.getPatch()), "UTF-8");
                }
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            Log.d("vivolauncher.DownloadManagerUtil", "after , download url is " + downloadUrl);
            values.put("uri", downloadUrl);
            values.put("entity", info.getPackageName());
            values.put("notificationpackage", ctxt.getPackageName());
            values.put("notificationclass", OpenDownloadReceiver.class.getCanonicalName());
            values.put("visibility", Integer.valueOf(0));
            values.put("title", info.getTitle());
            values.put("destination", Integer.valueOf(0));
            values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
            values.put("is_visible_in_downloads_ui", Boolean.valueOf(false));
            values.put("useragent", "IQooAppstore");
            // This description value is the tag that reviveStalledDownload and
            // ProgressContentObserver filter on, so changing it here means changing it in both
            // queries.
            values.put("description", "appstore.evmerel.com");
            values.put("control", Integer.valueOf(0));
            // Set before the active-row check so a download with nothing else running is recorded
            // and broadcast as status 1. The check below downgrades it to 7.
            info.setStatus(1);
            Cursor c = resolver.query(AppstoreUris.DOWNLOAD_URI, PACKAGE_STATUS_PROJECTION, "package_status = ? ", new String[]{String.valueOf(1)}, null);
            try {
                // Another package is already downloading: queue this one paused and hidden.
                if (c.getCount() != 0) {
                    values.put("control", Integer.valueOf(1));
                    values.put("visibility", Integer.valueOf(2));
                    info.setStatus(7);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // A patched download fetches only the patch, so total_bytes is the patch size. For
            // example, a 20,000,000-byte package with a 3,000,000-byte patch records 3,000,000. A
            // non-positive size leaves total_bytes unset.
            if (info.getSize() > 0) {
                if (info.getPatchSize() > 0) {
                    values.put("total_bytes", Long.valueOf(info.getPatchSize()));
                } else {
                    values.put("total_bytes", Long.valueOf(info.getSize()));
                }
            }
            values.put("mimetype", "application/vnd.android.package-archive");
            Uri newDownload = null;
            long downloadId = info.getDownloadId();
            // A non-negative id means this package was downloaded before; its old provider row and
            // file are removed so the insert below starts from a clean entry.
            if (downloadId >= 0) {
                Cursor downloadCursor = resolver.query(DownloadContract.CONTENT_URI, new String[]{"_id", "_data"}, "_id = ?", new String[]{String.valueOf(downloadId)}, null);
                if (downloadCursor != null) {
                    try {
                        if (downloadCursor.getCount() != 0) {
                            downloadCursor.moveToFirst();
                            int localUriColIndex = downloadCursor.getColumnIndexOrThrow("_data");
                            Uri existDownloadUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(downloadId));
                            String filePath = downloadCursor.getString(localUriColIndex);
                            if (filePath != null) {
                                // The provider's _data path is turned into a file uri only so
                                // deleteDownloadEntry can delete the partial file; a null path
                                // deletes just the row.
                                newDownload = Uri.fromFile(new File(filePath));
                            }
                            deleteDownloadEntry(ctxt, existDownloadUri, newDownload);
                            Log.d("vivolauncher.DownloadManagerUtil", "The " + info.getTitle() + " download already in the download provider");
                        }
                    } finally {
                        if (downloadCursor != null) {
                            downloadCursor.close();
                        }
                    }
                }
            }
            // A null insert result returns 2 before the store table is touched, so no store row
            // points at a missing download.
            Uri downloadUri = resolver.insert(DownloadContract.CONTENT_URI, values);
            if (downloadUri == null) {
                Log.e("vivolauncher.DownloadManagerUtil", "can not download application: " + info.getTitle() + ". Insert download to download manager failed");
                return 2;
            }
            Log.d("vivolauncher.DownloadManagerUtil", "Download package: " + info.getTitle() + " packageName=" + info.getPackageName() + " Download Uri = " + downloadUri);
            // The provider returns the new row's uri ending in its numeric id. Long.valueOf throws
            // NumberFormatException if that last segment is not a number.
            downloadId = Long.valueOf(downloadUri.getLastPathSegment()).longValue();
            info.setDownloadId(downloadId);
            values = new ContentValues();
            // Decides between inserting a new store row and updating the existing one for this
            // package name.
            Cursor query = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[]{String.valueOf("package_name")}, "package_name = ?", new String[]{info.getPackageName()}, null);
            try {
                if (query == null || query.getCount() <= 0) {
                    Log.i("vivolauncher.DownloadManagerUtil", "app have not in appstore provider!!!");
                    values.put("package_name", info.getPackageName());
                    values.put("package_id", Long.valueOf(info.getId()));
                    values.put("package_title", info.getTitle());
                    values.put("package_developer", info.getDeveloper());
                    values.put("package_score", String.valueOf(info.getScore()));
                    values.put("package_raters_count", Integer.valueOf(info.getRatersCount()));
                    values.put("package_download_id", Long.valueOf(downloadId));
                    values.put("package_status", Integer.valueOf(info.getStatus()));
                    values.put("download_url", info.getDownloadUrl());
                    values.put("create_time", Long.valueOf(System.currentTimeMillis()));
                    values.put("last_modify", Long.valueOf(System.currentTimeMillis()));
                    // An official package is tagged "offical" whatever its target. Otherwise a
                    // null target becomes "local".
                    if (info.getOfficial() == 1) {
                        values.put("target", "offical");
                    } else if (info.getTarget() == null) {
                        values.put("target", "local");
                    } else {
                        values.put("target", info.getTarget());
                    }
                    if (info.getIconUrl() != null) {
                        values.put("icon_url", info.getIconUrl());
                    }
                    if (info.getVersionCode() > 0) {
                        values.put("package_version", Integer.valueOf(info.getVersionCode()));
                    }
                    if (info.getVersionName() != null) {
                        values.put("package_version_name", info.getVersionName());
                    }
                    if (!(info.getPatch() == null || info.getPatchSize() <= 0)) {
                        values.put("package_patch", info.getPatch());
                        values.put("patch_size", Long.valueOf(info.getPatchSize()));
                        if (info.getPatchUrl() != null) {
                            values.put("patch_md5", info.getPatchUrl());
                        }
                    }
                    // total_size always holds the full package size, even when total_bytes in the
                    // provider holds the smaller patch size.
                    values.put("total_size", Long.valueOf(info.getSize()));
                    if (resolver.insert(AppstoreUris.DOWNLOAD_URI, values) == null) {
                        Log.e("vivolauncher.DownloadManagerUtil", "insert application download id to appstore provider failed");
                        // Rolls back the provider row inserted above, so a failed store insert
                        // does not leave a download running without a matching store row.
                        resolver.delete(DownloadContract.CONTENT_URI, "_id=?", new String[]{String.valueOf(downloadId)});
                        return 2;
                    }
                } else {
                    // The update branch writes neither package_name nor create_time, so the
                    // existing row keeps its original creation time.
                    values.put("package_id", Long.valueOf(info.getId()));
                    values.put("package_title", info.getTitle());
                    values.put("package_developer", info.getDeveloper());
                    values.put("package_score", String.valueOf(info.getScore()));
                    values.put("package_raters_count", Integer.valueOf(info.getRatersCount()));
                    values.put("package_download_id", Long.valueOf(downloadId));
                    values.put("package_status", Integer.valueOf(info.getStatus()));
                    values.put("download_url", info.getDownloadUrl());
                    values.put("last_modify", Long.valueOf(System.currentTimeMillis()));
                    values.put("total_size", Long.valueOf(info.getSize()));
                    if (info.getOfficial() == 1) {
                        values.put("target", "offical");
                    } else if (info.getTarget() == null) {
                        values.put("target", "local");
                    } else {
                        values.put("target", info.getTarget());
                    }
                    if (info.getIconUrl() != null) {
                        values.put("icon_url", info.getIconUrl());
                    }
                    if (info.getVersionCode() > 0) {
                        values.put("package_version", Integer.valueOf(info.getVersionCode()));
                    }
                    if (info.getVersionName() != null) {
                        values.put("package_version_name", info.getVersionName());
                    }
                    if (!(info.getPatch() == null || info.getPatchSize() <= 0)) {
                        values.put("package_patch", info.getPatch());
                        values.put("patch_size", Long.valueOf(info.getPatchSize()));
                        if (info.getPatchUrl() != null) {
                            values.put("patch_md5", info.getPatchUrl());
                        }
                    }
                    // Only a negative count is treated as failure. If zero rows are updated the
                    // method still broadcasts and returns 0.
                    if (resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ?", new String[]{info.getPackageName()}) < 0) {
                        Log.e("vivolauncher.DownloadManagerUtil", "update application download id to appstore provider failed");
                        resolver.delete(DownloadContract.CONTENT_URI, "_id=?", new String[]{String.valueOf(downloadId)});
                        return 2;
                    }
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            // Two broadcasts announce the new download: one with the package id, and one
            // status-change broadcast matching the one reviveStalledDownload sends. Both carry
            // status 1 or 7.
            Intent beginIntent = new Intent("vivo.launcher.action.BEGIN_DOWNLOAD");
            beginIntent.putExtra("packageId", info.getId());
            beginIntent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", info.getStatus());
            beginIntent.putExtra("package_name", info.getPackageName());
            ctxt.sendBroadcast(beginIntent);
            Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
            intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", info.getPackageName());
            intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", info.getStatus());
            ctxt.sendBroadcast(intent);
        }
        // Reached with 0 after a successful add, or with 3 when the queue limit skipped everything
        // above.
        return ret;
    }
}
