/*
 * Loads and caches one DownloadItemInfo per package name, built from a row of the appstore
 * download table. getItemInfo first checks the map. On a miss it reads either a cursor the caller
 * has already positioned, or the first row of its own query. It resolves column positions once
 * into static fields shared by all instances, copies the row into a new info object, decodes the
 * stored icon, and caches the result. When its own query finds nothing, it deletes the matching
 * download records and returns null.
 */
package com.evmerel.appstore.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;

import java.util.HashMap;

/**
 * A raw HashMap keyed by the packageName argument, with DownloadItemInfo values; entries are only
 * added, never refreshed, so a cached item keeps the values read the first time.
 */
public final class DownloadItemInfoMap extends HashMap {

    /**
     * Column positions resolved from the first cursor seen, where -1 means not yet looked up;
     * later cursors reuse them, so every cursor passed in must place these columns at the same
     * positions.
     */
    private static int idIndex = -1;
    private static int packageIdIndex = -1;
    private static int packageNameIndex = -1;
    private static int packageIconIndex = -1;
    private static int packageTitleIndex = -1;
    private static int packageDeveloperIndex = -1;
    private static int packageScoreIndex = -1;
    private static int ratersCountIndex = -1;
    private static int statusIndex = -1;
    private static int downloadIdIndex = -1;
    private static int versionIndex = -1;
    private static int totalSizeIndex = -1;
    private static int patchSizeIndex = -1;
    private static int patchIndex = -1;
    private static int versionNameIndex = -1;
    private static int iconUrlIndex = -1;
    private static int targetIndex = -1;
    private static int filePathIndex = -1;
    /**
     * Columns requested when this class runs its own query; each name looked up below must be
     * present here or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private static final String[] PROJECTION = new String[]{"_id", "package_download_id", "package_id", "package_name", "package_title", "package_icon", "package_developer", "package_score", "package_raters_count", "package_status", "package_version", "total_size", "package_file_path", "package_version_name", "download_url", "icon_url", "target", "package_patch", "patch_size"};
    /**
     * Used only to reach the content resolver when no cursor is supplied.
     */
    private Context context = null;

    public DownloadItemInfoMap(Context context) {
        this.context = context;
    }

    // Returns the cached info, loading it from the given cursor or, when none is given, from the provider.
    public final DownloadItemInfo getItemInfo(String packageName, Cursor cursor) {
        // On a cache hit the method returns at once and never reads or moves a supplied cursor.
        DownloadItemInfo downloadItemInfo = (DownloadItemInfo) get(packageName);
        if (downloadItemInfo == null) {
            // Only a cursor opened here is closed here; a cursor passed in stays open and stays
            // owned by the caller.
            boolean ownsCursor = false;
            if (cursor == null) {
                ContentResolver contentResolver = this.context.getContentResolver();
                cursor = contentResolver.query(AppstoreUris.DOWNLOAD_URI, PROJECTION, "package_name=?", new String[]{packageName}, null);
                // A missing or empty result is logged, every DownloadContract record whose entity
                // equals the package name is deleted, and null is returned with nothing cached, so
                // the next call queries again.
                if (cursor == null || cursor.getCount() == 0) {
                    Log.e("vivolauncher.DownloadItemInfoMap", "get download item info exception, can not get the infomation, that's impossible");
                    contentResolver.delete(DownloadContract.CONTENT_URI, "entity = ?", new String[]{packageName});
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                // Only the first matching row is read, even if several rows share the package
                // name.
                cursor.moveToFirst();
                ownsCursor = true;
            }
            // Each index is looked up only while still negative, so the name lookups run once per
            // process rather than on every miss.
            if (idIndex < 0) {
                idIndex = cursor.getColumnIndexOrThrow("_id");
            }
            if (packageIdIndex < 0) {
                packageIdIndex = cursor.getColumnIndexOrThrow("package_id");
            }
            if (packageNameIndex < 0) {
                packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            }
            if (packageIconIndex < 0) {
                packageIconIndex = cursor.getColumnIndexOrThrow("package_icon");
            }
            if (packageTitleIndex < 0) {
                packageTitleIndex = cursor.getColumnIndexOrThrow("package_title");
            }
            if (packageDeveloperIndex < 0) {
                packageDeveloperIndex = cursor.getColumnIndexOrThrow("package_developer");
            }
            if (packageScoreIndex < 0) {
                packageScoreIndex = cursor.getColumnIndexOrThrow("package_score");
            }
            if (ratersCountIndex < 0) {
                ratersCountIndex = cursor.getColumnIndexOrThrow("package_raters_count");
            }
            if (statusIndex < 0) {
                statusIndex = cursor.getColumnIndexOrThrow("package_status");
            }
            if (downloadIdIndex < 0) {
                downloadIdIndex = cursor.getColumnIndexOrThrow("package_download_id");
            }
            if (versionIndex < 0) {
                versionIndex = cursor.getColumnIndexOrThrow("package_version");
            }
            if (totalSizeIndex < 0) {
                totalSizeIndex = cursor.getColumnIndexOrThrow("total_size");
            }
            if (patchSizeIndex < 0) {
                patchSizeIndex = cursor.getColumnIndexOrThrow("patch_size");
            }
            if (patchIndex < 0) {
                patchIndex = cursor.getColumnIndexOrThrow("package_patch");
            }
            if (versionNameIndex < 0) {
                versionNameIndex = cursor.getColumnIndexOrThrow("package_version_name");
            }
            if (iconUrlIndex < 0) {
                iconUrlIndex = cursor.getColumnIndexOrThrow("icon_url");
            }
            if (targetIndex < 0) {
                targetIndex = cursor.getColumnIndexOrThrow("target");
            }
            if (filePathIndex < 0) {
                filePathIndex = cursor.getColumnIndexOrThrow("package_file_path");
            }
            downloadItemInfo = new DownloadItemInfo();
            downloadItemInfo.id = cursor.getLong(idIndex);
            downloadItemInfo.packageId = cursor.getLong(packageIdIndex);
            downloadItemInfo.packageName = cursor.getString(packageNameIndex);
            downloadItemInfo.title = cursor.getString(packageTitleIndex);
            downloadItemInfo.ratersCount = cursor.getInt(ratersCountIndex);
            downloadItemInfo.score = cursor.getFloat(packageScoreIndex);
            downloadItemInfo.status = cursor.getInt(statusIndex);
            downloadItemInfo.developer = cursor.getString(packageDeveloperIndex);
            // The download id is read with getInt and widened to long, so only values that fit in
            // an int survive.
            downloadItemInfo.downloadId = cursor.getInt(downloadIdIndex);
            downloadItemInfo.version = cursor.getInt(versionIndex);
            downloadItemInfo.totalSize = cursor.getLong(totalSizeIndex);
            downloadItemInfo.patchSize = cursor.getLong(patchSizeIndex);
            downloadItemInfo.patch = cursor.getString(patchIndex);
            downloadItemInfo.versionName = cursor.getString(versionNameIndex);
            downloadItemInfo.iconUrl = cursor.getString(iconUrlIndex);
            downloadItemInfo.target = cursor.getString(targetIndex);
            downloadItemInfo.filePath = cursor.getString(filePathIndex);
            // A null blob leaves icon null. An undecodable blob either makes decodeByteArray
            // return null or throws, and the exception is printed; either way icon stays null.
            byte[] blob = cursor.getBlob(packageIconIndex);
            if (blob != null) {
                try {
                    downloadItemInfo.icon = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cached under the argument rather than the row's package_name value, so later lookups
            // must use the same key.
            put(packageName, downloadItemInfo);
            if (ownsCursor) {
                cursor.close();
            }
        }
        return downloadItemInfo;
    }
}
