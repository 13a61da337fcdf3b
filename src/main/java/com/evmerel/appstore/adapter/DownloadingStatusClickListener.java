/*
 * When a download row is clicked, this compares the package version that the app store table
 * expects with the version installed on the device, then records the result. The row's Uri comes
 * from the view's tag, and its entity column gives the package name. That name keys a
 * package_version lookup and an in-memory DownloadItemInfo from the adapter's static
 * downloadManager. Status 0 deletes the package record, while status 3 or 4 is written back to the
 * record and to the DownloadItemInfo. After either branch, the package's download entry is deleted
 * and a status-changed broadcast goes out.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.evmerel.appstore.download.DownloadItemInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;

public final class DownloadingStatusClickListener
        implements
            android.view.View.OnClickListener
{

    final DownloadingItemAdapter owner;

    /**
     * Unlike its sibling listeners, this one is public and has a single constructor with no extra
     * byte argument.
     */
    public DownloadingStatusClickListener(DownloadingItemAdapter downloadingitemadapter)
    {
        owner = downloadingitemadapter;
    }

    public final void onClick(View view)
    {
        // Declared outside the try so the result can be seen after the catch. It stays null unless
        // getPackageInfo succeeds.
        PackageInfo packageinfo = null;
        if(owner.needsRefresh)
        {
            // This uses the same gate as the other row listeners. Clearing needsRefresh drops
            // further clicks until it is set true again, and the refresh runnable is rescheduled
            // 800 ms out.
            owner.needsRefresh = false;
            owner.uiHandler.removeCallbacks(owner.refreshRunnable);
            owner.uiHandler.postDelayed(owner.refreshRunnable, 800L);
            Uri uri = (Uri)view.getTag();
            Log.d("vivolauncher.DownloadingItemAdapter", (new StringBuilder("----------------------uri=")).append(uri).toString());
            ContentResolver contentresolver = owner.context.getContentResolver();
            // A null cursor or an empty result ends the click silently, with no provider change
            // and no broadcast.
            Cursor cursor = contentresolver.query(uri, null, null, null, null);
            if(cursor != null)
            {
                try
                {
                    if(cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
                        DownloadItemInfo downloaditeminfo;
                        // With no static downloadManager, downloaditeminfo stays null, so the new
                        // status reaches only the provider and the broadcast.
                        if(DownloadingItemAdapter.downloadManager != null)
                        {
                            downloaditeminfo = DownloadingItemAdapter.downloadManager.getItemInfo(packageName, null);
                        } else
                        {
                            downloaditeminfo = null;
                        }
                        String projection[] = {
                            "package_version"
                        };
                        String selectionArgs[] = {
                            packageName
                        };
                        // Only the first matching record is read. If no record matches, nothing is
                        // updated or deleted and no broadcast is sent.
                        Cursor versionCursor = contentresolver.query(AppstoreUris.DOWNLOAD_URI, projection, "package_name=?", selectionArgs, null);
                        if(versionCursor != null)
                        {
                            try
                            {
                                if(versionCursor.getCount() > 0)
                                {
                                    versionCursor.moveToFirst();
                                    int versionCode = versionCursor.getInt(versionCursor.getColumnIndexOrThrow("package_version"));
                                    // A null package name skips the comparison, the deletes and
                                    // the broadcast.
                                    if(packageName != null)
                                    {
                                        try
                                        {
                                            // Only versionCode is read. NameNotFoundException leaves
                                            // packageinfo null, which counts as not installed.
                                            packageinfo = owner.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                                        }
                                        catch(PackageManager.NameNotFoundException namenotfoundexception)
                                        {
                                            Log.i("vivolauncher.DownloadingItemAdapter", (new StringBuilder("get ")).append(packageName).append(" info from package, catch NameNotFoundException").toString());
                                        }
                                        // 0: not installed, 3: installed version is older, 4: installed and current
                                        int status;
                                        if(packageinfo != null)
                                        {
                                            // Example: a stored package_version of 12 with 10
                                            // installed gives 3, while 12 or 15 installed gives 4.
                                            if(packageinfo.versionCode < versionCode)
                                            {
                                                status = 3;
                                            } else
                                            {
                                                status = 4;
                                            }
                                        } else
                                        {
                                            status = 0;
                                        }
                                        if(status == 0)
                                        {
                                            // A package that is not installed loses its record in
                                            // the app store table entirely.
                                            contentresolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ? ", new String[] {
                                                String.valueOf(packageName)
                                            });
                                        } else
                                        {
                                            ContentValues contentvalues = new ContentValues();
                                            contentvalues.put("package_status", Integer.valueOf(status));
                                            // The stored version code is written back unchanged
                                            // next to the new status.
                                            contentvalues.put("package_version", Integer.valueOf(versionCode));
                                            contentresolver.update(AppstoreUris.DOWNLOAD_URI, contentvalues, "package_name = ? ", new String[] {
                                                packageName
                                            });
                                            if(downloaditeminfo != null)
                                            {
                                                downloaditeminfo.status = status;
                                            }
                                        }
                                        // The download entry is removed by its entity column, the
                                        // same package name that was read from the clicked row.
                                        contentresolver.delete(DownloadContract.CONTENT_URI, "entity = ? ", new String[] {
                                            String.valueOf(packageName)
                                        });
                                        // Receivers must match these exact action and extra-key
                                        // strings, including the status key's different prefix.
                                        Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                        intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                                        intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", status);
                                        owner.context.sendBroadcast(intent);
                                    }
                                }
                            }
                            finally
                            {
                                versionCursor.close();
                            }
                        }
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
        }
    }
}
