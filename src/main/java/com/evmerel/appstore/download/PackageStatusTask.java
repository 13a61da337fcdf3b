/*
 * Toggles one store download between started and paused, keeping two providers in step. The store
 * table holds package_status and is keyed by package_id and package_name. The download table holds
 * control, status and visibility and is keyed by entity, which is the package name. The package id
 * is resolved to a name, that name's download row is read, and its control value picks the branch.
 * Each change is announced by a broadcast carrying the name and the new package status. Missing
 * rows, or a control value other than 0 or 1, leave both tables untouched.
 */
package com.evmerel.appstore.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;

final class PackageStatusTask implements Runnable {
    /**
     * String.valueOf turns this boxed id into the selection argument, so a null id is queried as
     * the text "null".
     */
    private final Long packageId;
    final LauncherDataService launcherService;

    PackageStatusTask(LauncherDataService launcherservice, Long packageid) {
        launcherService = launcherservice;
        packageId = packageid;
    }

    @Override
    public final void run() {
        ContentResolver resolver = launcherService.getContentResolver();
        ContentValues _values = new ContentValues();
        ContentValues countValues = new ContentValues();
        // Only the first matching row is used; any other rows for the same id are ignored.
        Cursor _cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, null, "package_id=?",
                new String[]{String.valueOf(packageId)}, null);
        if (_cursor != null) {
            try {
                if ((_cursor.getCount() > 0) && (_cursor.moveToFirst())) {
                    String packName = _cursor.getString(_cursor.getColumnIndexOrThrow("package_name"));
                    // The download table keys rows by package name in its entity column, so this
                    // second lookup needs the name from the first.
                    Cursor cursor2 = resolver.query(DownloadContract.CONTENT_URI, null, "entity=?",
                            new String[]{packName}, null);
                    if (cursor2 != null) {
                        try {
                            if ((cursor2.getCount() > 0) && (cursor2.moveToFirst())) {
                                int controlValue = cursor2.getInt(cursor2.getColumnIndexOrThrow("control"));
                                if (controlValue == 0) {// pause this download and resume one with package status 7
                                    // These keys stay in _values, so the later start update
                                    // overwrites the same three keys instead of adding new ones.
                                    _values.put("control", 1);
                                    _values.put("status", 193);
                                    _values.put("visibility", 2);
                                    resolver.update(DownloadContract.CONTENT_URI, _values, "entity=? ", new String[]{packName});
                                    countValues.put("package_status", 9);
                                    resolver.update(AppstoreUris.DOWNLOAD_URI, countValues, "package_name=? ", new String[]{packName});
                                    Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                    intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packName);
                                    intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 9);
                                    launcherService.sendBroadcast(intent);
                                    Log.d("send", "---------------begin--------------------------");
                                    Log.d("send", " the onclick is " + packName + " ;before onclik it's status is 1;after onclik it's status is 9");
                                    // After pausing, at most one other package in status 7 is
                                    // started. The query has no sort order, so the provider
                                    // decides which row comes first.
                                    Cursor _count = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[]{"package_name"}, "package_status=?",
                                            new String[]{String.valueOf(7)}, null);
                                    try {
                                        if ((_count != null) && (_count.getCount() > 0)) {
                                            _count.moveToFirst();
                                            String pack = _count.getString(0);
                                            // These puts replace the pause values, so the picked
                                            // package's download row gets control 0, status 192
                                            // and visibility 0.
                                            _values.put("status", 192);
                                            _values.put("control", 0);
                                            _values.put("visibility", 0);
                                            resolver.update(DownloadContract.CONTENT_URI, _values, "entity = ?", new String[]{pack});
                                            // This overwrites package_status in countValues, so
                                            // the second store update writes only status 1.
                                            countValues.put("package_status", 1);
                                            resolver.update(AppstoreUris.DOWNLOAD_URI, countValues, "package_name=?", new String[]{String.valueOf(pack)});
                                            Intent sintent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                            sintent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", pack);
                                            sintent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                                            launcherService.sendBroadcast(sintent);
                                            Log.d("send", " the newstart packageName = " + pack + " and it's status is 1");
                                            Log.d("send", "---------------over--------------------------");
                                        }
                                    } finally {
                                        if (_count != null) {
                                            _count.close();
                                        }
                                    }
                                } else if (controlValue == 1) {// toggle its status while others have control 0, else resume it
                                    // Only the row count is used. Any row with control 0 and this
                                    // description means another download holds control, so this
                                    // one only gets its status flipped instead of being started.
                                    Cursor countcursor = resolver.query(DownloadContract.CONTENT_URI, LauncherDataService.DOWNLOAD_DATA_COLUMNS,
                                            "control=? AND description=?", new String[]{String.valueOf(0), "appstore.evmerel.com"},
                                            "status ASC,lastmod ASC");
                                    try {
                                        if ((countcursor != null) && (countcursor.getCount() > 0)) {
                                            // _values is still empty on this path, so only lastmod
                                            // changes on the download row. This moves the row
                                            // later in a lastmod sort.
                                            _values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
                                            resolver.update(DownloadContract.CONTENT_URI, _values, "entity=? ", new String[]{packName});
                                            Cursor statecur = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[]{"package_status"}, "package_name= ?", new String[]{packName}, null);
                                            try {
                                                if ((statecur != null) && (statecur.getCount() > 0)) {
                                                    statecur.moveToFirst();
                                                    int state = statecur.getInt(0);
                                                    int showState = -1;
                                                    // Maps the stored status: 9 or 8 becomes 7, and 7
                                                    // becomes 9. For example, state 8 is shown as 7. Any
                                                    // other value is logged and leaves showState at -1,
                                                    // which is still written and broadcast.
                                                    if ((state != 9) && (state != 8)) {
                                                        if (state == 7) {
                                                            showState = 9;
                                                        } else {
                                                            Log.e("error", "the error status is " + state);
                                                        }
                                                    } else {
                                                        showState = 7;
                                                    }
                                                    countValues.put("package_status", showState);
                                                    resolver.update(AppstoreUris.DOWNLOAD_URI, countValues, "package_name = ?", new String[]{packName});
                                                    Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                                    intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packName);
                                                    intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", showState);
                                                    launcherService.sendBroadcast(intent);
                                                }
                                            } finally {
                                                if (statecur != null) {
                                                    statecur.close();
                                                }
                                            }
                                        } else {
                                            // No row has control 0, so this download is started
                                            // directly, with the same values the control 0 branch
                                            // gives the package it starts.
                                            _values.put("control", 0);
                                            _values.put("status", 192);
                                            _values.put("visibility", 0);
                                            resolver.update(DownloadContract.CONTENT_URI, _values, "entity=? ", new String[]{packName});
                                            countValues.put("package_status", 1);
                                            resolver.update(AppstoreUris.DOWNLOAD_URI, countValues, "package_name=? ", new String[]{packName});
                                            Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                            intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packName);
                                            intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                                            launcherService.sendBroadcast(intent);
                                        }
                                    } finally {
                                        if (countcursor != null) {
                                            countcursor.close();
                                        }
                                    }
                                }
                            }
                        } finally {
                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        }
                    }
                }
            } finally {
                if (_cursor != null) {
                    _cursor.close();
                }
            }
        }
    }
}
