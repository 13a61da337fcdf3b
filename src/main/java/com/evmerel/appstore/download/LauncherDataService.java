/*
 * Started service that carries out the download commands forwarded by LauncherDataReceiver, each
 * in its own branch of onStartCommand, and calls stopSelf after each of the five recognised
 * actions. It works across two content providers: the download provider (DownloadContract, rows
 * keyed by entity holding the package name) and the appstore download table
 * (AppstoreUris.DOWNLOAD_URI, keyed by package_name). Stop deletes the partial file and the
 * download record, then deletes or downgrades the appstore row and broadcasts the new status.
 * Redownload and reinstall build an AppInfo from the appstore row and pass it through
 * startDownloadTask and then enqueueDownload. Pause/resume is handed to PackageStatusTask, and hub
 * uninstall clears the hub fields.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;

public class LauncherDataService
  extends Service
{
  static final String[] DOWNLOAD_DATA_COLUMNS = { "_id", "entity", "title", "status", "total_bytes", "current_bytes", "description", "notificationpackage", "lastmod", "visibility", "_data", "mimetype", "control" };
  /**
   * Projection for reinstallPackage. Every column it reads with getColumnIndexOrThrow must be
   * listed here, or that call throws IllegalArgumentException.
   */
  private static final String[] DOWNLOAD_PACKAGE_COLUMNS = { "_id", "package_download_id", "package_id", "package_name", "package_title", "package_icon", "package_developer", "package_score", "package_raters_count", "package_status", "package_version", "total_size", "package_file_path", "package_version_name", "download_url", "icon_url" };
  /**
   * Created with the Looper of the thread that builds the service, which is the main thread, so
   * posted PackageStatusTask instances run there after onStartCommand returns.
   */
  private Handler handler = new Handler();
  
  /**
   * Restarts a download from scratch. The first download-provider row for the package is deleted
   * so no old progress remains. The appstore row then supplies the URL, title, size and, when
   * present, the icon URL, overriding what the intent carried. Without an appstore row nothing is
   * enqueued.
   */
  private void redownloadPackage(AppInfo appInfo)
  {
    ContentResolver resolver = getContentResolver();
    Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, null, "entity=?", new String[] { appInfo.getPackageName() }, null);
    try
    {
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        Log.d("redownload", "there in data in the downloads");
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        resolver.delete(DownloadContract.CONTENT_URI, "_id=?", new String[] { String.valueOf(id) });
      }
      else
      {
        Log.d("redownload", "there is no download data in the provider's databases ,we just need to restart the download");
      }
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    Cursor packageCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[] { "total_size", "download_url", "_id", "package_id", "icon_url", "package_title" }, "package_name=?", new String[] { appInfo.getPackageName() }, null);
    try
    {
      if ((packageCursor != null) && (packageCursor.getCount() > 0))
      {
        Log.d("redownload", "there is message in the appstore");
        packageCursor.moveToFirst();
        int id = packageCursor.getInt(packageCursor.getColumnIndexOrThrow("_id"));
        String downloadUrl = packageCursor.getString(packageCursor.getColumnIndexOrThrow("download_url"));
        long totalSize = packageCursor.getLong(packageCursor.getColumnIndexOrThrow("total_size"));
        packageCursor.getInt(packageCursor.getColumnIndexOrThrow("_id"));
        String iconUrl = packageCursor.getString(packageCursor.getColumnIndexOrThrow("icon_url"));
        String title = packageCursor.getString(packageCursor.getColumnIndexOrThrow("package_title"));
        // Only the first matching appstore row is used; the id and version code taken from the
        // intent are kept.
        appInfo.setDownloadUrl(downloadUrl);
        appInfo.setTitle(title);
        appInfo.setSize(totalSize);
        if (iconUrl != null) {
          appInfo.setIconUrl(iconUrl);
        }
        Log.d("vivolauncher.LauncherDataService", "the download info is " + appInfo.getId() + "\ndownloadurl is " + appInfo.getDownloadUrl() + "\niconurl is " + appInfo.getIconUrl() + "\ntotalsize is " + appInfo.getSize() + "\npackagename is " + appInfo.getPackageName() + "\n");
        // Enqueueing runs only after the space check passes. On success the notification whose id
        // is the appstore row _id is cancelled. An early return still closes the cursor through
        // finally.
        if ((!startDownloadTask(appInfo)) || (!enqueueDownload(appInfo))) {
          return;
        }
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        Log.d("redownload", "redownload finish ;");
      }
      else
      {
        Log.d("redownload", "there is no data in the appstore's databases ");
      }
    }
    finally
    {
      if (packageCursor != null) {
        packageCursor.close();
      }
    }
  }
  
  /**
   * Prefers installing an already downloaded archive and falls back to a fresh download. Rows are
   * sorted by package_status ascending, then create_time descending, so the first row is the
   * newest entry with the lowest status. packageId is only logged.
   */
  private void reinstallPackage(Long packageId, String packageName)
  {
    ContentResolver resolver = getContentResolver();
    PackageManager packageManager = getPackageManager();
    Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, DOWNLOAD_PACKAGE_COLUMNS, "package_name=?", new String[] { packageName }, "package_status ASC, create_time DESC");
    if (cursor == null) {
      return;
    }
    try
    {
      if (cursor.getCount() <= 0) {
        return;
      }
      Log.d("vivolauncher.LauncherDataService", "begin reinstall app is " + packageId);
      cursor.moveToFirst();
      String filePath = cursor.getString(cursor.getColumnIndexOrThrow("package_file_path"));
      boolean archiveValid;
      if ((filePath != null) && (filePath.length() != 0))
      {
        File file = new File(filePath);
        if (file.exists())
        {
          // A null result means the file could not be parsed as a package archive, which sends the
          // flow to the download path below.
          if (packageManager.getPackageArchiveInfo(filePath, 0) != null)
          {
            archiveValid = true;
          }
          else
          {
            // the stored package is broken, remove it
            file.delete();
            archiveValid = false;
          }
        }
        else {
          archiveValid = false;
        }
      }
      else
      {
        archiveValid = false;
      }
      if (archiveValid)
      {
        // OpenDownloadService performs the install; the package is identified only by its name.
        Intent installIntent = new Intent("com.vivo.launcher.appstore.Action.INSTALL_FAILED_PACKAGE");
        installIntent.putExtra("com.evmerel.appstore.ExtraKey_FAILED_PACKAGE_NAME", packageName);
        installIntent.setClass(this, OpenDownloadService.class);
        startService(installIntent);
        return;
      }
      Log.d("vivolauncher.LauncherDataService", "reinstall failed and need to download the package ");
      Toast.makeText(this, R.string.redownload_broken_package, Toast.LENGTH_SHORT).show();
      // The AppInfo is filled entirely from the stored row, including version code and name,
      // because the caller supplies only the package name.
      AppInfo appInfo = new AppInfo();
      String downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("download_url"));
      long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
      int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
      long storePackageId = cursor.getLong(cursor.getColumnIndexOrThrow("package_id"));
      String title = cursor.getString(cursor.getColumnIndexOrThrow("package_title"));
      int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("package_version"));
      String versionName = cursor.getString(cursor.getColumnIndexOrThrow("package_version_name"));
      String iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
      appInfo.setPackageName(packageName);
      appInfo.setId(storePackageId);
      appInfo.setDownloadUrl(downloadUrl);
      appInfo.setTitle(title);
      appInfo.setSize(totalSize);
      appInfo.setVersionCode(versionCode);
      appInfo.setVersionName(versionName);
      if (iconUrl != null) {
        appInfo.setIconUrl(iconUrl);
      }
      if ((startDownloadTask(appInfo)) && (enqueueDownload(appInfo))) {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
      }
    }
    finally
    {
      cursor.close();
    }
  }
  
  /**
   * Maps DownloadManagerUtil.checkDownloadSpace results to a yes or no. 0 proceeds; 1, 2 and 3
   * each show their own toast (download_file_error, download_error, max_task_toast) and return
   * false; any other code fails silently.
   */
  private boolean startDownloadTask(AppInfo appInfo)
  {
    switch (DownloadManagerUtil.checkDownloadSpace(this, appInfo))
    {
    case 0: 
      return true;
    case 1: 
      Toast.makeText(this, R.string.download_file_error, Toast.LENGTH_SHORT).show();
      return false;
    case 2: 
      Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
      return false;
    case 3: 
      Toast.makeText(this, R.string.max_task_toast, Toast.LENGTH_SHORT).show();
      return false;
    default: 
      return false;
    }
  }
  
  /**
   * Only a result of 0 from addDownload counts as enqueued; every other code returns false without
   * a message.
   */
  private boolean enqueueDownload(AppInfo appInfo)
  {
    switch (DownloadManagerUtil.addDownload(this, appInfo))
    {
    case 0: 
      return true;
    default: 
      return false;
    }
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    // Binding is not supported; the service is used only through startService.
    return null;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A null intent arrives when the system restarts the service; returning 2 (START_NOT_STICKY)
    // keeps it from being restarted again.
    if (intent == null)
    {
      Log.d("vivolauncher.LauncherDataService", "onStartCommand, intent is null!");
      stopSelf();
      return 2;
    }
    String action = intent.getAction();
    Log.e("vivolauncher.LauncherDataService", "action = " + action);
    if (action == null)
    {
      Log.e("vivolauncher.LauncherDataService", "the action is null, wrong!");
      return super.onStartCommand(intent, flags, startId);
    }
    // A missing packageId defaults to 0; it is passed to the pause/resume task and otherwise
    // logged.
    Long packageId = Long.valueOf(intent.getLongExtra("packageId", 0L));
    Log.d("purse", "the control id is " + packageId);
    if ("vivo.launcher.action.ONPURSE_DOWNLOAD".equals(action))
    {
      // The task is posted rather than run here, so stopSelf below executes first and the work
      // runs later on the handler's thread.
      this.handler.post(new PackageStatusTask(this, packageId));
      stopSelf();
    }
    else if ("vivo.launcher.action.STOP_DOWNLOAD".equals(action))
    {
      String packageName = intent.getStringExtra("packageName");
      Log.d("stop", "packageId =" + packageId + " ,packageName = " + packageName);
      if (packageName != null)
      {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(AppstoreUris.DOWNLOAD_URI, null, "package_name=?", new String[] { packageName }, null);
        if (cursor != null)
        {
          try
          {
            // Only the first appstore row and the first download-provider row for the package are
            // read.
            if ((cursor.getCount() > 0) && (cursor.moveToFirst()))
            {
              int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("package_version"));
              int packageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("package_status"));
              Cursor downloadCursor = resolver.query(DownloadContract.CONTENT_URI, null, "entity=?", new String[] { packageName }, null);
              if ((downloadCursor != null) && (downloadCursor.getCount() > 0))
              {
                downloadCursor.moveToFirst();
                // The _data path is turned into a file URI and back into a path before deletion; a
                // null path skips deletion.
                String data = downloadCursor.getString(downloadCursor.getColumnIndexOrThrow("_data"));
                File file = null;
                if (data != null) {
                  file = new File(data);
                }
                Uri uri = null;
                if (file != null) {
                  uri = Uri.fromFile(file);
                }
                if (uri != null)
                {
                  File downloadedFile = new File(uri.getPath());
                  if (downloadedFile.exists()) {
                    downloadedFile.delete();
                  }
                }
              }
              if (downloadCursor != null) {
                downloadCursor.close();
              }
              Log.d("stop", "the delete packge is " + packageName + ", mPackageStatus = " + packageStatus);
              if (packageName != null)
              {
                PackageInfo packageInfo = null;
                try
                {
                  // The package_status read from the table is replaced by one recomputed from the
                  // installed app; a lookup failure counts as not installed.
                  packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                }
                catch (Exception e)
                {
                  Log.i("stop", "get " + packageName + " info from package, catch NameNotFoundException");
                }
                // 3: installed but older, 4: installed, 0: not installed
                if (packageInfo != null)
                {
                  // For example, stored version 12 with installed versionCode 10 gives 3, while
                  // installed 12 or 13 gives 4.
                  if (packageInfo.versionCode < versionCode) {
                    packageStatus = 3;
                  } else {
                    packageStatus = 4;
                  }
                }
                else {
                  packageStatus = 0;
                }
              }
              // Status 0 removes the appstore row entirely. Otherwise the row stays with the
              // recomputed status and version. The download-provider rows are removed in both
              // cases.
              if (packageStatus == 0)
              {
                resolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ? ", new String[] { String.valueOf(packageName) });
              }
              else
              {
                ContentValues values = new ContentValues();
                values.put("package_status", Integer.valueOf(packageStatus));
                values.put("package_version", Integer.valueOf(versionCode));
                resolver.update(AppstoreUris.DOWNLOAD_URI, values, "package_name = ? ", new String[] { packageName });
              }
              resolver.delete(DownloadContract.CONTENT_URI, "entity = ? ", new String[] { String.valueOf(packageName) });
              // Receivers get the package name and the recomputed status.
              Intent statusIntent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
              statusIntent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
              statusIntent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", packageStatus);
              sendBroadcast(statusIntent);
            }
          }
          finally
          {
            cursor.close();
          }
        }
        // Runs whenever a package name was supplied, even when no appstore row was found.
        DownloadManagerUtil.reviveStalledDownload(getApplicationContext());
      }
      stopSelf();
    }
    else if ("vivo.launcher.action.REDOWNLOAD_APP".equals(action))
    {
      AppInfo appInfo = new AppInfo();
      Bundle extras = new Bundle();
      extras = intent.getExtras();
      // Missing extras give 0 or null from the Bundle getters. redownloadPackage later replaces
      // the URL, title and size, and the icon URL when the stored one is non-null, from the
      // appstore table.
      appInfo.setId(extras.getLong("packageId"));
      appInfo.setPackageName(extras.getString("packageName"));
      appInfo.setIconUrl(extras.getString("iconUrl"));
      appInfo.setDownloadUrl(extras.getString("downloadUrl"));
      appInfo.setVersionCode(extras.getInt("versionCode"));
      appInfo.setSize(extras.getLong("totalSize"));
      appInfo.setTitle(extras.getString("title"));
      Log.d("redownload", "the need to be redownload message is packageId is \n" + appInfo.getId() + "\ndownloadurl is " + appInfo.getDownloadUrl() + "\niconurl is " + appInfo.getIconUrl() + "\ntotalsize is " + appInfo.getSize() + "\npackagename is " + appInfo.getPackageName() + "\n");
      redownloadPackage(appInfo);
      stopSelf();
    }
    else if ("vivo.launcher.action.REINSTALL_DOWNLOAD".equals(action))
    {
      Log.d("vivolauncher.LauncherDataService", "begin reinstalled the app and pid is " + packageId);
      reinstallPackage(packageId, intent.getStringExtra("packageName"));
      stopSelf();
    }
    else if ("com.evmerel.launcher2.action_hub_uninstall".equals(action))
    {
      long hubId = intent.getLongExtra("_id", -1L);
      Log.d("vivolauncher.LauncherDataService", "uninstall hub, hub id is " + hubId);
      // -1 is the receiver's default for a missing id and also the value written below, so
      // skipping it avoids touching rows that were already cleared.
      if (hubId != -1L)
      {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_hubapp", Integer.valueOf(0));
        values.put("hubid", Integer.valueOf(-1));
        // Every appstore row linked to the hub id is detached, not just the first.
        int rows = resolver.update(AppstoreUris.DOWNLOAD_URI, values, "hubid=?", new String[] { String.valueOf(hubId) });
        Log.d("vivolauncher.LauncherDataService", "uninstall hub, " + rows + " rows has been updated");
      }
      stopSelf();
    }
    // Each recognised branch has already called stopSelf before this default start mode is
    // returned.
    return super.onStartCommand(intent, flags, startId);
  }
}
