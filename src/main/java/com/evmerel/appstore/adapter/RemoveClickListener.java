/*
 * Handles a click on a download entry's remove button without deleting the downloaded file. It
 * first reads the package's recorded version from the app store table, closing that cursor before
 * changing anything, and falls back to -1 when there is no record. It then deletes the clicked
 * download row and recomputes the package status from what is installed. It updates or deletes the
 * app store record, removes every download-provider row for the package, and broadcasts the
 * result. It uses the same needsRefresh gate and delayed refresh as the other owner listeners.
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

public final class RemoveClickListener
  implements View.OnClickListener
{
  final DownloadingItemAdapter owner;

  public RemoveClickListener(DownloadingItemAdapter paramDownloadingItemAdapter)
  {
    this.owner = paramDownloadingItemAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.needsRefresh)
    {
      this.owner.needsRefresh = false;
      this.owner.uiHandler.removeCallbacks(this.owner.refreshRunnable);
      this.owner.uiHandler.postDelayed(this.owner.refreshRunnable, 800L);
      Uri localUri = (Uri)paramView.getTag();
      ContentResolver localContentResolver = this.owner.context.getContentResolver();
      
      Cursor downloadCursor = localContentResolver.query(localUri, null, null, null, null);
      
      try
      {
          if ((downloadCursor != null) && (downloadCursor.getCount() > 0))
          {
            downloadCursor.moveToFirst();
            String packageName = downloadCursor.getString(downloadCursor.getColumnIndexOrThrow("entity"));

            DownloadItemInfo localDownloadItemInfo = null;
            if (DownloadingItemAdapter.downloadManager != null)
            {
              localDownloadItemInfo = DownloadingItemAdapter.downloadManager.getItemInfo(packageName, null);
            }
            
            Cursor versionCursor = localContentResolver.query(AppstoreUris.DOWNLOAD_URI, new String[] { "package_version" }, "package_name=?", new String[] { packageName }, null);
            
            // With no record the value stays -1. An installed package with a non-negative
            // versionCode then always gets status 4, because versionCode < -1 is false.
            int iPackageVersion = -1;
            try {
            
                if ((versionCursor != null) && (versionCursor.getCount() > 0))
                {
                  versionCursor.moveToFirst();
                  iPackageVersion = versionCursor.getInt(versionCursor.getColumnIndexOrThrow("package_version"));
                }
            } finally {
                if (versionCursor != null)
                  versionCursor.close();
            }
              
              // Unlike the delete listener, this runs whether or not the app store table had a
              // record.
              localContentResolver.delete(localUri, null, null);
              if (packageName != null)
              {
                PackageInfo localPackageInfo = null;
                try
                {
                  localPackageInfo = this.owner.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                }
                catch (PackageManager.NameNotFoundException localNameNotFoundException)
                {
                  Log.i("vivolauncher.DownloadingItemAdapter", "get " + packageName + " info from package, catch NameNotFoundException");
                }
                // Same rule as the delete listener: 0 when not installed, 3 when installed below
                // the recorded version, 4 otherwise.
                int packageStatus = 0;
                if (localPackageInfo != null)
                {
                  if (localPackageInfo.versionCode < iPackageVersion)
                  {
                    packageStatus = 3;
                  }
                  else
                  {
                    packageStatus = 4;
                  }
                }
                
                if (packageStatus == 0)
                {
                  localContentResolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ? ", new String[] { String.valueOf(packageName) });
                }
                else
                {
                  ContentValues localContentValues = new ContentValues();
                  localContentValues.put("package_status", Integer.valueOf(packageStatus));
                  // Only package_status is written here; the recorded version is left as it was.
                  localContentResolver.update(AppstoreUris.DOWNLOAD_URI, localContentValues, "package_name = ? ", new String[] { packageName });
                  if (localDownloadItemInfo != null)
                    localDownloadItemInfo.status = packageStatus;
                }
                // Removes every download-provider row whose entity is this package, not just the
                // clicked one.
                localContentResolver.delete(DownloadContract.CONTENT_URI, "entity = ? ", new String[] { String.valueOf(packageName) });
                
                Log.i("vivolauncher.DownloadingItemAdapter", "----------------------------mPackageName"+packageName);

                // Sent for every status, so receivers learn the package's new state even when its
                // record was deleted.
                Intent localIntent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                localIntent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                localIntent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", packageStatus);
                this.owner.context.sendBroadcast(localIntent);
              }
          }
      } finally {
          if (downloadCursor != null)
            downloadCursor.close();
      }
    }
  }
}
