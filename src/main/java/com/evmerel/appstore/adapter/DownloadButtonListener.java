/*
 * Handles a tap on an item's download control. It first throttles taps through the adapter's
 * shared clickEnabled flag. It then reads the package's download row status from the download
 * provider. If the item lists patches, it picks the one built for the installed version whose
 * digest matches the installed APK. The item's status then decides the action: start or prompt a
 * download, toggle or pause/resume an existing one, redownload, launch the installed app, or hand
 * the package to the installer. The AppInfo comes from the clicked view's tag, and the patch lists
 * filled here belong to the adapter.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmerel.appstore.downloadui.ApkInstaller;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.upgrade.FileDigest;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DownloadButtonListener implements View.OnClickListener {
    private ImageView bgIcon;
    private ImageView icon;

    /**
     * Last status read from the download provider for a clicked package. It is -1 until a row is
     * found, and it keeps the value from an earlier click when the query returns no row. Only the
     * value 190 is checked, to choose pause/resume.
     */
    int downloadStatus;
    final RecommendListAdapter adapter;

    public DownloadButtonListener(RecommendListAdapter adapter, ImageView image) {
        this.adapter = adapter;
        this.bgIcon = null;
        this.icon = null;
        this.downloadStatus = -1;
        this.icon = image;
    }

    @Override
    public final void onClick(View view) {
        // All listeners of one adapter share this flag, so an accepted tap blocks every download
        // button of that adapter for 800 ms. Removing the pending runnable first restarts that
        // window instead of stacking posts.
        if (this.adapter.clickEnabled) {
            this.adapter.clickEnabled = false;
            this.adapter.clickEnableHandler.removeCallbacks(this.adapter.enableClickRunnable);
            this.adapter.clickEnableHandler.postDelayed(this.adapter.enableClickRunnable, 800L);
            // The control's tag must be the AppInfo set in RecommendListAdapter.getView. Its
            // package name is the entity value the provider is queried by.
            AppInfo appInfo = (AppInfo) view.getTag();
            String packageName = appInfo.getPackageName();
            ContentResolver resolver = this.adapter.context.getContentResolver();
            Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, new String[]{"status"}, "entity=?", new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.downloadStatus = cursor.getInt(0);
            }

            // The cursor is closed whether or not it held rows.
            if (cursor != null) {
                cursor.close();
            }
            PackageInfo packageInfo;
            if (appInfo.getPatches() != null) {
                try {
                    // A package that is not installed leaves packageInfo null, which skips patch
                    // selection below.
                    packageInfo = this.adapter.context.getPackageManager().getPackageInfo(appInfo.getPackageName(), PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    packageInfo = null;
                }

                String fileInfo = appInfo.getPatches();
                if (fileInfo != null && !fileInfo.isEmpty() && packageInfo != null) {
                    File packageFile = new File(packageInfo.applicationInfo.sourceDir);
                    // These lists live on the adapter and are cleared here, so after a click on an
                    // item with patches they describe only that item.
                    this.adapter.fileKeys.clear();
                    this.adapter.fileSizes.clear();
                    this.adapter.appIds.clear();
                    this.adapter.versionCodes.clear();
                    this.adapter.fileUrls.clear();
                    // Each comma-separated entry reads key:size[:url[:digest]], and the key is
                    // appId_versionCode. Example: 12_34:5:u:d stores key 12_34, size 5 * 1024 =
                    // 5120, app id 12 and version code 34.
                    String[] files = fileInfo.split(",");
                    int fileIndex = -1;

                    for (int i = 0; i < files.length; ++i) {
                        String[] entry = files[i].split(":");
                        this.adapter.fileKeys.add(i, entry[0]);
                        this.adapter.fileSizes.add(i, Long.parseLong(entry[1]) * 1024L);
                        String[] keys = entry[0].split("_");
                        this.adapter.appIds.add(i, Long.parseLong(keys[0]));
                        this.adapter.versionCodes.add(i, Long.parseLong(keys[1]));
                        if (entry.length > 2) {
                            // Pads with nulls so that the URL of entry i sits at index i even when
                            // earlier entries had no URL.
                            while (this.adapter.fileUrls.size() < i) {
                                this.adapter.fileUrls.add(null);
                            }
                            this.adapter.fileUrls.add(i, entry[2]);
                            // An entry is chosen only when it has a digest, its version code
                            // equals the installed versionCode, and the digest verifies against
                            // the installed APK file. When several entries match, the last one
                            // wins.
                            if (entry.length > 3 && (Long) this.adapter.versionCodes.get(i) == packageInfo.versionCode && FileDigest.verifyDigest(entry[3], packageFile, true)) {
                                fileIndex = i;
                            }
                        }
                    }

                    // With no match, the AppInfo keeps whatever patch fields it already had.
                    if (fileIndex != -1) {
                        appInfo.setPatch((String) this.adapter.fileKeys.get(fileIndex));
                        appInfo.setPatchSize((Long) this.adapter.fileSizes.get(fileIndex));
                        if (this.adapter.fileUrls.size() > 0) {
                            appInfo.setPatchUrl((String) this.adapter.fileUrls.get(fileIndex));
                        }
                    }
                }
            }

            int status = appInfo.getStatus();
            Uri uri;
            // Statuses 0, 3 and 6 take the else branch and start a download. The listed statuses
            // below act on an existing download or an installed app, and any other status does
            // nothing.
            if (status != 0 && status != 3 && status != 6) {
                if (status == 1) {
                    // Status 1 finds the first download row for this package and passes its URI to
                    // toggleControl.
                    cursor = resolver.query(DownloadContract.CONTENT_URI, new String[]{"_id"}, "entity=?", new String[]{appInfo.getPackageName()}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        long ID = cursor.getLong(0);
                        uri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(ID));
                        DownloadingItemAdapter.toggleControl(uri, this.adapter.context);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (status == 7 || status == 9 || status == 8) {
                    cursor = resolver.query(DownloadContract.CONTENT_URI, new String[]{"_id"}, "entity=?", new String[]{appInfo.getPackageName()}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        long ID = cursor.getLong(0);
                        uri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(ID));
                        // For statuses 7, 8 and 9, the row status read at the start of the click
                        // picks the call: 190 goes to togglePauseResume, and anything else goes to
                        // toggleControl.
                        if (this.downloadStatus == 190) {
                            DownloadingItemAdapter.togglePauseResume(uri, this.adapter.context);
                        } else {
                            DownloadingItemAdapter.toggleControl(uri, this.adapter.context);
                        }
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (status == 5) {
                    InstalledListAdapter.redownload(appInfo.getPackageName(), this.adapter.context);
                } else if (status == 4) {
                    Intent intent = new Intent();
                    // This replaces the empty Intent above. A package with no launch activity
                    // yields null, which shows a toast instead.
                    intent = this.adapter.context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        this.adapter.context.startActivity(intent);
                    } else {
                        Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.cannot_open_app), Toast.LENGTH_LONG).show();
                    }
                } else if (status == 2) {
                    ApkInstaller.openApkByPackage(appInfo.getPackageName(), this.adapter.context);
                }
            } else {
                String fileParams = null;

                try {
                    // With source 8 the cfrom=31 parameter is appended once, so a URL ending in
                    // id=1 becomes id=1&cfrom=31. A URL that already contains the parameter leaves
                    // fileParams null and stays as it is, and other sources leave the URL
                    // unchanged.
                    if (this.adapter.source == 8) {
                        String param = "&" + URLEncoder.encode("cfrom", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(31), "UTF-8");
                        fileParams = String.valueOf(appInfo.getDownloadUrl()).contains(param) ? null : appInfo.getDownloadUrl() + param;
                    } else {
                        fileParams = null;
                    }
                } catch (UnsupportedEncodingException exception) {
                    // On an encoding failure the URL is set back to its own value, so nothing
                    // changes.
                    exception.printStackTrace();
                    fileParams = appInfo.getDownloadUrl();
                }
                if (fileParams != null) {
                    appInfo.setDownloadUrl(fileParams);
                }
                // On network type 1 the stored preference decides: while it is unset or false, the
                // prompt dialog is shown with the item instead of starting the download.
                if (NetworkUtils.getNetworkType(this.adapter.context) == 1) {
                    SharedPreferences sharedPreferences = this.adapter.context.getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE);
                    if (!sharedPreferences.getBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", false)) {
                        this.adapter.mobileDownloader.showDialog(appInfo);
                    } else if (DownloadingItemAdapter.startDownload(appInfo, this.adapter.context)) {
                        DownloadingItemAdapter.canStartDownload(appInfo, this.adapter.context);
                    }
                } else if (DownloadingItemAdapter.startDownload(appInfo, this.adapter.context)) {
                    DownloadingItemAdapter.canStartDownload(appInfo, this.adapter.context);
                }
            }
        }

    }
}
