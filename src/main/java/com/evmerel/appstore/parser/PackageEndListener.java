/*
 * Runs at each Package end tag, after all child listeners of that package have fired. When a
 * package name is stored, it derives the item's status from the installed version and then
 * reconciles it with the download table row, rewriting that row where the two disagree. The entry
 * is then added to the parser's list only if neither invalidId nor missingName was raised.
 */
package com.evmerel.appstore.parser;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.sax.EndElementListener;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;

final class PackageEndListener implements EndElementListener {

    final NewAppListSaxParser owner;

    PackageEndListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end() {
        // 有了完整的APP信息后，校验其安装状态
        String packageName = owner.currentApp.getPackageName();
        // Skipped when no name was stored; such an entry is still added later unless a listener
        // raised one of the flags.
        if (packageName != null) {
            PackageInfo p = null;
            PackageManager pm = owner.getLoader().getContext().getPackageManager();
            try {
                // Flag 0 asks for basic info only; a missing package is logged and leaves p null.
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
            // Column 0 is package_status and column 1 package_download_id, and only the first
            // matching row is used.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    int packageStatus = cursor.getInt(0);
                    int downloadId = cursor.getInt(1);
                    // The table records 4 while a newer version is listed, so the row and its
                    // package_version are updated to 3.
                    if ((packageStatus == 4) && (owner.currentApp.getStatus() == 3)) {
                        ContentValues values = new ContentValues();
                        values.put("package_status", 3);
                        values.put("package_version", owner.currentApp.getVersionCode());
                        owner.resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                                owner.selection, new String[]{packageName});
                        packageStatus = 3;
                    }
                    // The package is not installed, so a table status of 3 or 4 is rewritten to 0.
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
                    // The table's status, after the corrections above, wins over the installed
                    // check; without a row the earlier status remains.
                    owner.currentApp.setStatus(packageStatus);
                    owner.currentApp.setDownloadId(downloadId);
                }
            }
            if (cursor != null) {
            	cursor.close();
            }
        }
        // Both flags were cleared at Package start, so they describe only this package: a bad id,
        // or a null package_name or patchs text, drops it.
        if (!owner.invalidId && !owner.missingName) {
        	owner.apps.add(owner.currentApp);
        }
	}
}
