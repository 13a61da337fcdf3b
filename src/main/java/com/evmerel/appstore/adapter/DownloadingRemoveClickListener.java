/*
 * When a download row is clicked, this reads that row through the Uri in the view's tag and finds
 * the matching package record in the app store download table. It builds an AppInfo from both and
 * passes it to the adapter's static startDownload and canStartDownload helpers. Only when both
 * return true is the original row deleted and its notification, keyed by the package record's _id,
 * cancelled. The adapter's needsRefresh flag gates each click, and both cursors are closed in
 * finally blocks.
 */
package com.evmerel.appstore.adapter;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.provider.AppstoreUris;

final class DownloadingRemoveClickListener
        implements
            android.view.View.OnClickListener
{
    final DownloadingItemAdapter owner;

    private DownloadingRemoveClickListener(DownloadingItemAdapter downloadingitemadapter)
    {
        owner = downloadingitemadapter;
    }

    /**
     * The byte argument is unused and only tells this package-visible constructor apart from the
     * private one.
     */
    DownloadingRemoveClickListener(DownloadingItemAdapter downloadingitemadapter, byte ignored)
    {
        this(downloadingitemadapter);
    }

    public final void onClick(View view)
    {
        if(owner.needsRefresh)
        {
            // The flag is cleared before any work, so a second click does nothing until the flag
            // is set true again. Removing the pending callback before posting keeps a single
            // refresh queued, and repeated clicks push it later.
            owner.needsRefresh = false;
            owner.uiHandler.removeCallbacks(owner.refreshRunnable);
            owner.uiHandler.postDelayed(owner.refreshRunnable, 800L);
            AppInfo appinfo = new AppInfo();
            Uri uri = (Uri)view.getTag();
            ContentResolver contentresolver = owner.context.getContentResolver();
            // A null projection fetches every column. A null cursor or an empty result ends the
            // click with nothing changed.
            Cursor cursor = contentresolver.query(uri, null, null, null, null);
            if(cursor != null)
            {
                try
                {
                    if(cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        // The entity column holds the package name that keys the second query. The
                        // title comes from this download row, not from the package record.
                        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String projection[] = {
                            "total_size", "download_url", "_id", "package_id", "icon_url", "target", "patch_size", "package_patch"
                        };
                        String selectionArgs[] = {
                            packageName
                        };
                        // If several records share the package name, only the first row is read.
                        Cursor packageCursor = contentresolver.query(AppstoreUris.DOWNLOAD_URI, projection, "package_name=?", selectionArgs, null);
                        if(packageCursor != null)
                        {
                            try
                            {
                                if(packageCursor.getCount() > 0)
                                {
                                    packageCursor.moveToFirst();
                                    String downloadUrl = packageCursor.getString(packageCursor.getColumnIndexOrThrow("download_url"));
                                    long totalSize = packageCursor.getLong(packageCursor.getColumnIndexOrThrow("total_size"));
                                    // The package record's _id is also the notification id, which
                                    // is cancelled after a successful restart.
                                    int notificationId = packageCursor.getInt(packageCursor.getColumnIndexOrThrow("_id"));
                                    long packageId = packageCursor.getLong(packageCursor.getColumnIndexOrThrow("package_id"));
                                    String iconUrl = packageCursor.getString(packageCursor.getColumnIndexOrThrow("icon_url"));
                                    String target = packageCursor.getString(packageCursor.getColumnIndexOrThrow("target"));
                                    long patchSize = packageCursor.getLong(packageCursor.getColumnIndexOrThrow("patch_size"));
                                    String patch = packageCursor.getString(packageCursor.getColumnIndexOrThrow("package_patch"));
                                    appinfo.setPackageName(packageName);
                                    appinfo.setId(packageId);
                                    appinfo.setDownloadUrl(downloadUrl);
                                    appinfo.setTitle(title);
                                    appinfo.setSize(totalSize);
                                    appinfo.setTarget(target);
                                    // A null icon URL is skipped, so the AppInfo keeps whatever
                                    // icon value it had before.
                                    if(iconUrl != null)
                                    {
                                        appinfo.setIconUrl(iconUrl);
                                    }
                                    // The patch is carried only when both values are usable. For
                                    // example, patch_size 0 with a non-null package_patch leaves
                                    // the AppInfo without a patch.
                                    if(patchSize > 0L && patch != null)
                                    {
                                        appinfo.setPatchSize(patchSize);
                                        appinfo.setPatch(patch);
                                    }
                                    // The && short-circuits: canStartDownload runs only after
                                    // startDownload returns true. If either returns false, the row
                                    // and its notification are kept.
                                    if(DownloadingItemAdapter.startDownload(appinfo, owner.context) && DownloadingItemAdapter.canStartDownload(appinfo, owner.context))
                                    {
                                        contentresolver.delete(uri, null, null);
                                        ((NotificationManager)owner.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                                    }
                                }
                            }
                            finally
                            {
                                packageCursor.close();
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
