/*
 * Parses each Package's id and, when it is valid and a package name is already stored, works out
 * the package's install and download state. The installed version from PackageManager gives a
 * first status, and then the download table row for the same package name can correct both the
 * table and the item. An id that does not parse raises invalidId, which keeps the whole package
 * out of the result list.
 */
package com.evmerel.appstore.parser;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.sax.EndTextElementListener;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;

final class IdListener implements EndTextElementListener {
	
    final NewAppListSaxParser owner;

    IdListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
        Long id;
        try {
        	// Long.valueOf throws NumberFormatException for null or non-numeric text such as
        	// "12a".
        	id = Long.valueOf(body);
        } catch (NumberFormatException e) {
            owner.invalidId = true;
        	id = -1L;
    		e.printStackTrace();
        }
        // invalidId is reset only at the next Package start, so once it is set the rest of this
        // package is treated as invalid.
        if (!owner.invalidId) {
        	owner.currentApp.setId(id);
            // A name is present only if package_name ended before id inside this Package;
            // otherwise only the end-of-package check runs.
            String packageName = owner.currentApp.getPackageName();
            if (packageName != null) {
                PackageInfo p = null;
                PackageManager pm = owner.getLoader().getContext().getPackageManager();
                try {
                    // Flag 0 requests basic package info; NameNotFoundException means the package
                    // is not installed, which leaves p null.
                    p = pm.getPackageInfo(packageName, 0);
                } catch(PackageManager.NameNotFoundException e) {
                    Log.i("vivolauncher.NewAppListAndroidSaxParser", "checkPackageStatus, package " + packageName + "is not fount");
                }
                if (p == null) {
                    // 包不存在
                	owner.currentApp.setStatus(0);
                } else {
                    // 包已存在的，是否有新版本
                    if (owner.currentApp.getVersionCode() > p.versionCode) {
                    	owner.currentApp.setStatus(3);
                    } else {
                    	owner.currentApp.setStatus(4);
                    }
                }
                // 查询下载状态
                Cursor cursor = owner.resolver.query(
                            AppstoreUris.DOWNLOAD_URI, owner.projection,
                            owner.selection, new String[]{packageName}, null);
                // The shared projection makes column 0 package_status and column 1
                // package_download_id; only the first matching row is read.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    if (cursor.moveToFirst()) {
                        int packageStatus = cursor.getInt(0);
                        int downloadId = cursor.getInt(1);
                        // The table says 4, but the store lists a newer version, so the row is
                        // rewritten to 3 with the new version code.
                        if ((packageStatus == 4) && (owner.currentApp.getStatus() == 3)) {
                            ContentValues values = new ContentValues();
                            values.put("package_status", 3);
                            values.put("package_version", owner.currentApp.getVersionCode());
                            owner.resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                    owner.selection, new String[]{packageName});
                            packageStatus = 3;
                        }
                        // The package is not installed, yet the table still says 3 or 4, so the
                        // row is reset to 0.
                        if (owner.currentApp.getStatus() == 0) {
                        	if ((packageStatus == 4) || (packageStatus == 3)) {
                                ContentValues values = new ContentValues();
                                values.put("package_status", 0);
                                owner.resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                        owner.selection,
                                        new String[]{packageName});
                        		packageStatus = 0;
                        	}
                        }
                        // 下载表中的状态为2，但已安装了相同版本时，改为4
                        if ((packageStatus == 2) && (p != null)) {
                            if (p.versionCode == owner.currentApp.getVersionCode()) {
                                ContentValues values = new ContentValues();
                                values.put("package_status", 4);
                                owner.resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                        owner.selection, new String[]{packageName});
                                packageStatus = 4;
                            }
                        }
                        // The table value, possibly corrected above, replaces the status from the
                        // installed check; without a row that earlier status stays.
                        owner.currentApp.setStatus(packageStatus);
                        owner.currentApp.setDownloadId(downloadId);
                    }
                }
                // Closed whether or not a row was read.
                if (cursor != null) {
                	cursor.close();
                }
            }
        }
	}
}
