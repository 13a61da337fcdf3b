/*
 * Binds the rows of a download-table cursor to list items that show progress, pause or continue,
 * retry, install and delete controls, and uses a shared map of per-package download info for
 * titles, icons and sizes. The static helpers move a download between running, paused and queued.
 * Each does this by writing to the download provider (control, status, visibility) and to the
 * app-store provider (package_status), then updating the cached item and broadcasting the new
 * package status. getView counts finished rows before each bind so that bindView can place section
 * titles. showDeleteDialog stores the target uri and checkbox on the adapter, which, as the
 * dialog's button listener, reads them in onClick to remove the download and reset the package's
 * store row. The static downloadManager is set by the constructor and read by the static helpers,
 * so they see the map that the most recently built adapter received.
 */
package com.evmerel.appstore.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.DownloadItemInfo;
import com.evmerel.appstore.download.DownloadItemInfoMap;
import com.evmerel.appstore.download.DownloadManagerUtil;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.AppStoreTabActivity;
import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;

import java.io.File;

/**
 * Also acts as the button listener for the delete dialog built in showDeleteDialog, so both dialog
 * buttons arrive in onClick on the same adapter that holds the pending uri.
 */
public final class DownloadingItemAdapter extends CursorAdapter implements DialogInterface.OnClickListener {
    /**
     * Static, so every instance and the static helpers share one reference, and each new adapter
     * replaces it. Every reader checks for null, and with no map the helpers still update the
     * providers but skip the cached item, while bindView draws nothing into the row.
     */
    static DownloadItemInfoMap downloadManager = null;
    private LayoutInflater inflater = null;
    private Resources resources = null;
    /**
     * Projection used only by togglePauseResume's first query; toggleControl and onClick query
     * with a null projection instead.
     */
    private static final String[] QUERY_COLUMNS = {
        "_id",
        "entity",
        "title",
        "status",
        "total_bytes",
        "current_bytes",
        "description",
        "notificationpackage",
        "lastmod",
        "visibility",
        "_data",
        "mimetype",
        "control"
    };
    /**
     * The column indexes are resolved once in the constructor from the cursor passed in, so any
     * cursor swapped in later must expose the same columns at the same positions.
     */
    private int idIndex;
    private int statusIndex;
    private int totalBytesIndex;
    private int currentBytesIndex;
    private int entityIndex;
    /**
     * Recomputed by getView before each row is bound; downloadingCount is the row count minus the
     * rows whose status is 200.
     */
    private int finishedCount;
    private int downloadingCount;
    Context context = null;
    private static final String TAG = "vivolauncher.DownloadingItemAdapter";
    /**
     * Each listener is built once in the constructor and attached to the buttons of every row.
     * bindView stores the row's download uri as the tag on both buttons, which lets one instance
     * serve all rows.
     */
    private RemoveClickListener retryCancelListener = null;
    private ThrottledClickListener pauseListener = null;
    private DownloadingRemoveClickListener retryListener = null;
    private DeleteClickListener cancelListener = null;
    private DownloadingStatusClickListener waitingDeleteListener = null;
    private DownloadingClickListener waitingPauseListener = null;
    private InstallClickListener installedInstallListener = null;
    private UriClickListener installedDeleteListener = null;
    /**
     * The list position of the row being built, written by getView just before super.getView calls
     * bindView. It stays -1 until the first row is requested.
     */
    private int position = -1;
    private int controlIndex;
    boolean needsRefresh = true;
    /**
     * Built on the context's main looper, so messages sent to it run on the UI thread.
     */
    UpdateHandler uiHandler = null;
    Runnable refreshRunnable = new EnableClickRunnable(this);
    public AbsListView.RecyclerListener recyclerListener = new DownloadingRecycleCancelListener(this);
    
    /**
     * Throws IllegalArgumentException through getColumnIndexOrThrow when the cursor lacks any of
     * the six columns read below, so the cursor must come from a query that includes them.
     */
    public DownloadingItemAdapter(Context context, Cursor c, DownloadItemInfoMap downloadItemInfoMap) {
        super(context, c);
        // Overwrites the static map shared with the static helpers and with any other adapter
        // instance.
        downloadManager = downloadItemInfoMap;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
        idIndex = c.getColumnIndexOrThrow("_id");
        statusIndex = c.getColumnIndexOrThrow("status");
        totalBytesIndex = c.getColumnIndexOrThrow("total_bytes");
        currentBytesIndex = c.getColumnIndexOrThrow("current_bytes");
        entityIndex = c.getColumnIndexOrThrow("entity");
        controlIndex = c.getColumnIndexOrThrow("control");
        
        retryCancelListener = new RemoveClickListener(this);
        // The byte argument only selects a constructor of the listener class; the value has no
        // other use here.
        pauseListener = new ThrottledClickListener(this, (byte) 0);
        retryListener = new DownloadingRemoveClickListener(this, (byte) 0);
        cancelListener = new DeleteClickListener(this);
        waitingDeleteListener = new DownloadingStatusClickListener(this);
        waitingPauseListener = new DownloadingClickListener(this, (byte) 0);
        installedInstallListener = new InstallClickListener(this);
        installedDeleteListener = new UriClickListener(this);
        
        // getMainLooper keeps the handler on the UI thread even when the adapter is created
        // elsewhere.
        uiHandler = new UpdateHandler(this, this.context.getMainLooper());
    }

    /**
     * Pauses the download at the given uri when it is running (resuming the first queued one),
     * or resumes it when it is paused.
     */
    public static void toggleControl(Uri uri, Context context) {
        // Reads the download row once and branches on its control value, which is read a single
        // time. After the control 0 branch writes 1, the later control == 1 check still sees the
        // old 0 and does not run.
        final ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int control = -1;
        String entityPackageName = null;
        
        ContentValues values = new ContentValues();
        ContentValues packageStatusValues = new ContentValues();

        try {
            cursor = resolver.query(uri, null, null, null, null);
            
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                
                // A row whose control is neither 0 nor 1 matches neither branch, and nothing is
                // written.
                control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
                entityPackageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
                DownloadItemInfo downloadItem = null;
                if (null != downloadManager) {
                    // May be null when no map is set or the map has no entry, in which case only
                    // the providers and the broadcast carry the new status.
                    downloadItem = downloadManager.getItemInfo(entityPackageName, null);
                }
                
                // Control 0 branch: the row gets control 1, status 193 and visibility 2. The store
                // row gets package status 9, which bindView shows with the continue label.
                if (control == 0) {
                    values.put("control", 1);
                    values.put("status", 193);
                    values.put("visibility", 2);
                    resolver.update(uri, values, null, null);
                    
                    packageStatusValues.put("package_status", 9);
                    // The store row is matched by package name taken from the download's entity
                    // column, so the two providers are linked only through that string.
                    resolver.update(AppstoreUris.DOWNLOAD_URI, packageStatusValues,
                            "package_name = ?", new String[] { entityPackageName });
                    if (null != downloadItem) {
                        // The cached item is updated directly so that the next bindView shows the
                        // new label before any provider change is reloaded.
                        downloadItem.status = 9;
                    }
                    Intent statusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                    statusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                    statusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 9);
                    // The broadcast carries the package name and the new package status, so other
                    // lists holding this package can redraw without querying.
                    context.sendBroadcast(statusChanged);

                    // Resume the first download that is waiting in the queue.
                    Cursor waitingCursor = resolver.query(AppstoreUris.DOWNLOAD_URI,
                            new String[] { "package_name" }, "package_status=?", new String[] { String.valueOf(7) }, null);
                    try {
                        if (waitingCursor != null && waitingCursor.getCount() > 0 && waitingCursor.moveToFirst()) {
                            String waitingPackageName = waitingCursor.getString(waitingCursor.getColumnIndexOrThrow("package_name"));
                            DownloadItemInfo waitingItem = null;
                            if (null != downloadManager) {
                                waitingItem = downloadManager.getItemInfo(waitingPackageName, null);
                            }
                            ContentValues resumeValues = new ContentValues();
                            resumeValues.put("status", 192);
                            resumeValues.put("control", 0);
                            resumeValues.put("visibility", 0);
                            // The download row is matched by entity equal to the waiting package
                            // name, so every download row for that package is changed.
                            resolver.update(DownloadContract.CONTENT_URI, resumeValues, "entity = ?",
                                    new String[] { waitingPackageName });
                            ContentValues resumeStatusValues = new ContentValues();
                            resumeStatusValues.put("package_status", 1);
                            resolver.update(AppstoreUris.DOWNLOAD_URI, resumeStatusValues, "package_name=?",
                                    new String[] { waitingPackageName });
                            if (null != waitingItem) {
                                waitingItem.status = 1;
                            }
                            Intent resumed = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                            resumed.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", waitingPackageName);
                            resumed.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                            context.sendBroadcast(resumed);
                        }
                    } finally {
                        // Closed in its own finally so the waiting cursor is released even if one
                        // of the updates throws.
                        if (null != waitingCursor) {
                            waitingCursor.close();
                            waitingCursor = null;
                        }
                    }
                }
                // Control 1 branch: it first checks whether some download row from the same
                // description source already has control 0, meaning it is not held by this control
                // flag.
                if (control == 1) {
                    int nextStatus = -1;
                    
                    Cursor c = resolver.query(DownloadContract.CONTENT_URI, null,
                            "control=? AND description=?", new String[] { 0 + "", "appstore.evmerel.com" }, null);
                    
                    try {
                        // When at least one such row exists, this download is not restarted. Its
                        // lastmod is refreshed and only its store status is flipped: 9 or 8
                        // becomes 7, and 7 becomes 9. For example, a paused row at 9 is moved to 7
                        // while another download runs.
                        if (c != null && c.getCount() > 0) {
                            values.put("lastmod", System.currentTimeMillis());
                            resolver.update(uri, values, null, null);  
                            Cursor packageStatusCursor = context.getContentResolver().query(AppstoreUris.DOWNLOAD_URI,
                                    new String[] { "package_status" }, "package_name= ?",
                                    new String[] { entityPackageName }, null);
                            if (packageStatusCursor != null && packageStatusCursor.getCount() > 0) {
                                packageStatusCursor.moveToFirst();
                                // Reads column 0 because the projection asks for package_status
                                // alone.
                                int statusCode = packageStatusCursor.getInt(0);
                                if (statusCode == 9 || statusCode == 8) {
                                    nextStatus = 7;
                                } else if (statusCode == 7) {
                                    nextStatus = 9; 
                                }
                                packageStatusValues.put("package_status", nextStatus);
                                resolver.update(AppstoreUris.DOWNLOAD_URI, packageStatusValues,
                                        "package_name = ?", new String[] { entityPackageName });
                                if (null != downloadItem) {
                                    downloadItem.status = nextStatus;
                                }
                                Intent statusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                statusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                                statusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", nextStatus);
                                context.sendBroadcast(statusChanged);
                            }
                            if (packageStatusCursor != null) {
                                packageStatusCursor.close();
                            }
                        } else {
                            // With no such row, the download is restarted at once: control 0,
                            // status 192, visibility 0, and store status 1, the same values used
                            // above to resume a waiting package.
                            values.put("control", 0);
                            values.put("status", 192);
                            values.put("visibility", 0);
                            resolver.update(uri, values, null, null);
                            
                            packageStatusValues.put("package_status", 1);
                            resolver.update(AppstoreUris.DOWNLOAD_URI, packageStatusValues,
                                    "package_name = ?", new String[] { entityPackageName });
                            if (null != downloadItem) {
                                downloadItem.status = 1;
                            }
                            Intent statusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                            statusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                            statusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                            context.sendBroadcast(statusChanged);
                        }
                    } finally {
                        if (null != c) {
                            c.close();
                            c = null;
                        }
                    }
                }
            }
        } finally {
            // The outer cursor is closed in this finally whatever branch ran or threw.
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }
    
    /**
     * Returns true only when DownloadManagerUtil.checkDownloadSpace returns 0. Results 1, 2 and 3
     * each show their own short toast and return false, and any other result returns false with no
     * toast.
     */
    public static boolean startDownload(AppInfo appInfo, Context context) {
        boolean bRet = false;
        final int reason = DownloadManagerUtil.checkDownloadSpace(context, appInfo);
        
        if (0 == reason) {
            bRet = true;
        } else if (1 == reason) {
            Toast.makeText(context, R.string.download_file_error, Toast.LENGTH_SHORT).show();
        } else if (2 == reason) {
            Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
        } else if (3 == reason) {
            Toast.makeText(context, R.string.max_task_toast, Toast.LENGTH_SHORT).show();
        }
        
        return bRet;
    }

    /**
     * Returns true when the package is installed at a versionCode at least equal to the item's
     * version. For example, installed 12 against item 12 gives true, and 11 against 12 gives
     * false. An uninstalled package raises NameNotFoundException, leaves info null and returns
     * false.
     */
    private boolean isUpToDate(DownloadItemInfo item) {
        PackageInfo info = null;
        boolean isUpToDate = false;
        try {
            // GET_ACTIVITIES is passed as a flag, but only versionCode is read from the result.
            info = context.getPackageManager().getPackageInfo(item.packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "item.mPackageName is " + item.packageName + " info is " + info);
        if (null != info && info.versionCode >= item.version) {
            Log.i(TAG, "info.versionCode is " + info.versionCode + " item.mPackageVersion is " + item.version);
            isUpToDate = true;
        }
        return isUpToDate;
    }

    /** Switches a download between waiting in the queue and paused, depending on its package status. */
    public static void togglePauseResume(Uri uri, Context context) {
        final ContentResolver resolver = context.getContentResolver();
        
        ContentValues values = new ContentValues();
        ContentValues statusValues = new ContentValues();
        // Reads the download row only to get its entity. The decision depends on the store row's
        // package status, not on the download row's own status or control.
        Cursor cursor = resolver.query(uri, QUERY_COLUMNS, null, null, null);
        String entityPackageName = null;
        
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                entityPackageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
                DownloadItemInfo downloadItem = null;
                if (null != downloadManager) {
                    downloadItem = downloadManager.getItemInfo(entityPackageName, null);
                }
                // A package with no store row, or with a status other than 9 or 7, falls through
                // with nothing written and nothing broadcast.
                Cursor packageStatusCursor = resolver.query(AppstoreUris.DOWNLOAD_URI, new String[] { "package_status" },
                        "package_name=?", new String[] { entityPackageName }, null);
                try {
                    if (packageStatusCursor != null && packageStatusCursor.getCount() > 0) {
                        packageStatusCursor.moveToFirst();
                        
                        int packageStatus = packageStatusCursor.getInt(0);
                        
                        // Status 9 branch: if any download from the same description source has
                        // status 192, this one is set to 7 to wait its turn. Otherwise it is
                        // started directly with control 0, status 192, visibility 0 and store
                        // status 1.
                        if (packageStatus == 9) {
                            Cursor statusCursor = resolver.query(DownloadContract.CONTENT_URI, null,
                                    "status=? AND description=?",
                                    new String[] { String.valueOf(192), "appstore.evmerel.com" }, null);
                            try {
                                if (statusCursor != null && statusCursor.getCount() > 0) {
                                    // Only lastmod is written to the download row in this case, so
                                    // the row's control and status stay as they were while the
                                    // store status becomes 7.
                                    values.put("lastmod", System.currentTimeMillis());
                                    resolver.update(uri, values, null, null);
        
                                    statusValues.put("package_status", 7);
                                    resolver.update(AppstoreUris.DOWNLOAD_URI, statusValues,
                                            "package_name = ?", new String[] { entityPackageName });
                                    if (null != downloadItem) {
                                        downloadItem.status = 7;
                                    }
                                    Intent statusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                    statusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                                    statusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 7);
                                    context.sendBroadcast(statusChanged);
                                } else {
                                    values.put("control", 0);
                                    values.put("status", 192);
                                    values.put("visibility", 0);
                                    resolver.update(uri, values, null, null);
        
                                    statusValues.put("package_status", 1);
                                    resolver.update(AppstoreUris.DOWNLOAD_URI, statusValues,
                                            "package_name = ?", new String[] { entityPackageName });
                                    if (null != downloadItem) {
                                        downloadItem.status = 1;
                                    }
                                    Intent statusChanged = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                    statusChanged.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                                    statusChanged.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 1);
                                    context.sendBroadcast(statusChanged);
                                }
                            } finally {
                                // Released in its own finally so the status query does not stay
                                // open when one of the updates throws.
                                if (null != statusCursor) {
                                    statusCursor.close();
                                    statusCursor = null;
                                }
                            }
        
                        } else if (packageStatus == 7) {
                            // Status 7 branch: moves a waiting package back to 9 without touching
                            // control or status in the download row, only its lastmod.
                            values.put("lastmod", System.currentTimeMillis());
                            resolver.update(uri, values, null, null);
        
                            statusValues.put("package_status", 9);
                            resolver.update(AppstoreUris.DOWNLOAD_URI, statusValues,
                                    "package_name = ?", new String[] { entityPackageName });
                            if (null != downloadItem) {
                                downloadItem.status = 9;
                            }
                            Intent checkIsExit = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                            checkIsExit.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", entityPackageName);
                            checkIsExit.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 9);
                            context.sendBroadcast(checkIsExit);
                        }
                    }
                } finally {
                    if (packageStatusCursor != null) {
                        packageStatusCursor.close();
                        packageStatusCursor = null;
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /** Asks whether the download at the given uri should be removed, optionally with its file. */
    static void showDeleteDialog(DownloadingItemAdapter adapter, Uri uri) {
        // pendingUri and deleteFileCheckBox live on the adapter and are read later by onClick, so
        // opening a second dialog before the first is answered replaces the target of both.
        adapter.pendingUri = uri;
        View view = LayoutInflater.from(adapter.context).inflate(R.layout.delete_confirm_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setView(view).setTitle(R.string.delete_label);
        // The checkbox is looked up in the dialog's own inflated view. onClick reads whether it is
        // checked to decide whether the downloaded file is also removed.
        adapter.deleteFileCheckBox = (CheckBox) view.findViewById(R.id.delete_package_file);
        // Both buttons use the adapter as listener. onClick tells them apart by the which
        // argument.
        builder.setPositiveButton(R.string.dlg_positive_button, adapter);
        builder.setNegativeButton(R.string.dlg_negative_button, adapter);
        builder.show();
    }

    /**
     * Calls DownloadManagerUtil.addDownload and returns true only when it returns 0. Any other
     * result gives false with no message, unlike startDownload.
     */
    public static boolean canStartDownload(AppInfo appInfo, Context context) {
        boolean canStart = false;
        final int reason = DownloadManagerUtil.addDownload(context, appInfo);
        switch (reason) {
        case 0:
            canStart = true;
            break;
        default:
            break;
        }
        return canStart;
    }

    /**
     * Fills a row from the shared item info for the row's package, not from the cursor's title or
     * description. A row whose package has no entry in the map, or any row when the map is null,
     * keeps whatever the recycled view last showed.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        Resources r = this.context.getResources();
        ContentResolver resolver = this.context.getContentResolver();
        // The row id becomes the last path segment of the download uri that both buttons carry as
        // their tag.
        long id = cursor.getLong(idIndex);
        long totalBytes = cursor.getLong(totalBytesIndex);
        long currentBytes = cursor.getLong(currentBytesIndex);
        int status = cursor.getInt(statusIndex);
        int control = cursor.getInt(controlIndex);
        String entityPackageName = cursor.getString(entityIndex);
        boolean localIsoverState = false;
        // The locale's country picks the text sizes applied further down.
        final Configuration cfg = context.getResources().getConfiguration();
        final String country = cfg.locale.getCountry();
        Log.i(TAG, "bindView packageName is " + entityPackageName + " status is " + status);

        if (null != downloadManager) {
            DownloadItemInfo downloadItem = downloadManager.getItemInfo(entityPackageName, null);
            
            if (downloadItem != null) {
                // The tag is the holder set in newView, so views reaching bindView must come from
                // this adapter's newView.
                DownloadingViewHolder holder = (DownloadingViewHolder) view.getTag();

                // These three defaults are reset on every bind because views are recycled; without
                // them a reused row could keep another row's hidden panel or section title.
                holder.actionPanel.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);

                // The section title appears on position 0 for downloading rows and on position
                // downloadingCount for finished rows. For example, with 3 downloading and 2
                // finished, position 0 shows the count 3 and position 3 shows the count 2. This
                // lines up only when the cursor lists finished rows last.
                if (downloadingCount > 0 && position == 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    String sb = this.context.getResources().getString(R.string.loading_title, downloadingCount);
                    holder.titleView.setText(sb);
                } else if (finishedCount > 0 && position == downloadingCount) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    String sb = this.context.getResources().getString(R.string.finished_title, finishedCount);
                    holder.titleView.setText(sb);
                }

                holder.priceView.setText(downloadItem.title);

                // Two known target strings select a badge drawable, and any other value or a null
                // target clears it.
                if (downloadItem.target != null && downloadItem.target.equals("offical")) {
                    holder.badgeView.setImageResource(R.drawable.official_tag);
                } else if (downloadItem.target != null && downloadItem.target.equals("baidu")) {
                    holder.badgeView.setImageResource(R.drawable.baidu_tag);
                } else {
                    holder.badgeView.setImageDrawable(null);
                }

                if (downloadItem.target != null && downloadItem.target.equals("offical")) {
                    holder.badgeView.setImageResource(R.drawable.official_tag);
                } else if (downloadItem.target != null && downloadItem.target.equals("baidu")) {
                    holder.badgeView.setImageResource(R.drawable.baidu_tag);
                } else {
                    holder.badgeView.setImageDrawable(null);
                }

                // A new load task and task helper are created on each bind, and the task is run
                // through AsyncTaskUtils.executeTask. A failure to start it is only printed.
                if (downloadItem.iconUrl != null) {
                    holder.loadTask = new ImageLoadTask(downloadItem.iconUrl, holder.iconView, context);
                    holder.imageLoader = new AsyncTaskUtils();
                    if (!holder.loadTask.isCancelled()) {
                        try {
                            AsyncTaskUtils.executeTask(holder.loadTask);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // With no icon url the row falls back to the default list icon, so a recycled
                    // row does not keep another package's icon.
                    holder.iconView.setImageResource(R.drawable.default_single_list_icon);
                }

                // The icon view carries the whole item info as its tag, separate from the uri tags
                // on the two buttons.
                holder.iconView.setTag(downloadItem);

                // The uri is built from the provider's content uri and the row id, which matches
                // the form toggleControl and togglePauseResume expect as their uri argument.
                Uri cancelUri = Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(id));

                holder.statusView.setTag(cancelUri);
                holder.timeView.setTag(cancelUri);
                holder.timeView.setText(R.string.cancel);
                // Status 200 shows the finished row's size, title and version with a delete
                // button; with the installed version already current it returns there.
                if (200 == status) {
                    // Switches to the installed panel, whose fields show size, title and version
                    // instead of progress.
                    holder.actionPanel.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    
                    holder.leftView.setText(SizeFormatter.formatByteSize(this.context, downloadItem.totalSize));
                    holder.speedView.setText(downloadItem.title);
                    holder.remainView.setText(String.valueOf(downloadItem.versionName));
                    holder.percentView.setText(r.getString(R.string.version_label));
                    holder.timeView.setText(R.string.delete);
                    // Only when the installed version is already current does the row stop here,
                    // showing the delete button alone. Otherwise it carries on to the progress
                    // code below, with localIsoverState marking it for the install buttons.
                    if (isUpToDate(downloadItem)) {
                        holder.statusView.setVisibility(View.GONE);
                        holder.statusView.setOnClickListener(null);
                        holder.timeView.setOnClickListener(installedDeleteListener);
                        return;
                    }
                    
                    localIsoverState = true;
                    holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, r.getDrawable(R.drawable.installed_app), null, null);
                    holder.statusView.setText(R.string.package_installing);
                }

                // Default progress text before the status checks: zero bytes over the patch size
                // when one is set, else over the total size. For example, a patch size of 3 MB
                // shows 0 over 3 MB whatever the full size is.
                StringBuilder sb = new StringBuilder();

                sb.append(SizeFormatter.formatFileSize(context, 0L));
                sb.append("/");

                if (downloadItem.patchSize > 0) {
                    sb.append(SizeFormatter.formatFileSize(context, downloadItem.patchSize));
                } else {
                    sb.append(SizeFormatter.formatFileSize(context, downloadItem.totalSize));
                }

                // Indeterminate with 0% until a later branch has byte counts to show.
                holder.progressBar.setIndeterminate(true);
                holder.sizeView.setText("0%");
                holder.versionLabelView.setText(sb.toString());

                // setTextSize with a float uses scaled pixels. In the CN locale the sizes change
                // only at density 1.5; every other locale gets 10 on the two buttons and 12 on the
                // two text fields.
                if (country.equals("CN")) {
                    if (AppStoreTabActivity.sDensity == 1.5) {
                        holder.statusView.setTextSize(12);
                        holder.timeView.setTextSize(12);
                        holder.sizeView.setTextSize(12);
                        holder.versionLabelView.setTextSize(12);
                    }
                } else {
                    holder.statusView.setTextSize(10);
                    holder.timeView.setTextSize(10);
                    holder.sizeView.setTextSize(12);
                    holder.versionLabelView.setTextSize(12);
                }

                // Error rows reset progress to zero over the full total size, ignoring any patch
                // size, and offer retry on the status button and its paired action on the cancel
                // button.
                if (DownloadContract.isStatusError(status)) {
                    String errorStr = "";

                    errorStr = SizeFormatter.formatFileSize(context, 0L);
                    final String totalSizeStr = SizeFormatter.formatFileSize(context, downloadItem.totalSize);
                    holder.progressBar.setIndeterminate(false);
                    holder.progressBar.setProgress(0);
                    holder.versionLabelView.setText(errorStr + "/" + totalSizeStr);
                    holder.sizeView.setText("0%");
                    holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, r.getDrawable(R.drawable.re_download), null, null);
                    holder.statusView.setText(R.string.retry);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setOnClickListener(retryListener);
                    holder.timeView.setOnClickListener(retryCancelListener);
                } else if (DownloadContract.isStatusInformational(status) || DownloadContract.isStatusSuccess(status)) {
                    int percent = -1;
                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (downloadItem.status == 7 || downloadItem.status == 1) {
                        holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, r.getDrawable(R.drawable.download_pause), null, null);
                        holder.statusView.setText(R.string.pause);
                    } else if (downloadItem.status == 9 
                            || downloadItem.status == 8) {
                        holder.statusView.setCompoundDrawablesWithIntrinsicBounds(null, r.getDrawable(R.drawable.download_continue), null, null);
                        holder.statusView.setText(R.string.continue_label);
                    }
                    
                    // Status 190 shows the waiting text in place of a percentage and wires the
                    // waiting listeners. For cached status 7 it also fixes the bar at 0 with zero
                    // over the expected size, and for 9 it restores the indeterminate bar.
                    if (status == 190) {
                        holder.sizeView.setVisibility(View.VISIBLE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.sizeView.setText(R.string.status_waitting);
                        if (downloadItem.status == 7) {
                            StringBuilder subSb = new StringBuilder();
                            subSb.append(SizeFormatter.formatFileSize(context, 0L));
                            subSb.append("/");
                            if (downloadItem.patchSize > 0) {
                                subSb.append(SizeFormatter.formatFileSize(context, downloadItem.patchSize));
                            } else {
                                subSb.append(SizeFormatter.formatFileSize(context, downloadItem.totalSize));
                            }
                            holder.progressBar.setIndeterminate(false);
                            holder.progressBar.setProgress(0);
                            holder.versionLabelView.setText(subSb.toString());
                        } else if(downloadItem.status == 9) {
                            holder.progressBar.setIndeterminate(true);
                            holder.sizeView.setText("0%");
                        }
                        holder.statusView.setOnClickListener(waitingPauseListener);
                        holder.timeView.setOnClickListener(waitingDeleteListener);
                      
                    } else {
                        holder.sizeView.setVisibility(View.VISIBLE);
                        StringBuilder percentSb = new StringBuilder();
                        StringBuilder versionSb = new StringBuilder();
                        if (totalBytes > 0) {
                            // The multiplication is done in long, so large byte counts do not
                            // overflow. For example, 2,500,000 of 10,000,000 bytes gives 25.
                            percent = (int) ((currentBytes * 100) / totalBytes);
                            versionSb.append(SizeFormatter.formatFileSize(context, currentBytes));
                            versionSb.append("/");
                            versionSb.append(SizeFormatter.formatFileSize(context, totalBytes));
                            percentSb.append(percent);
                            percentSb.append("% ");
                            // The indeterminate flag is checked first so that the bar's mode is
                            // only changed when it actually differs.
                            if (holder.progressBar.isIndeterminate()) {
                                holder.progressBar.setIndeterminate(false);
                            }
                            holder.progressBar.setProgress(percent);
                        } else {
                            if (!holder.progressBar.isIndeterminate()) {
                                holder.progressBar.setIndeterminate(true);
                            }
                        }
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.versionLabelView.setText(versionSb.toString());
                        
                        holder.sizeView.setText(percentSb.toString());
                        // Set only by the status 200 branch above for a package that is not yet up
                        // to date. It swaps the pause and cancel actions for install and delete.
                        if (localIsoverState) {
                            holder.statusView.setOnClickListener(installedInstallListener);
                            holder.statusView.setText(R.string.package_installing);
                            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                                    null, r.getDrawable(R.drawable.installed_app), null, null);
                            holder.timeView.setOnClickListener(installedDeleteListener);
                            holder.timeView.setText(R.string.delete);
                        } else {
                            holder.statusView.setOnClickListener(pauseListener);
                            holder.timeView.setOnClickListener(cancelListener);
                            holder.timeView.setText(R.string.cancel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts finished rows over the whole cursor before each row is built, so each getView call
     * walks every row. It stores the position for bindView's section titles.
     */
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        position = pos;
        final Cursor c = getCursor();
        finishedCount = 0;
        downloadingCount = 0;

        if (c != null && c.getCount() != 0) {
            // Moving the cursor here is allowed because super.getView moves it to pos again before
            // calling bindView.
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                int status = c.getInt(statusIndex);
                if (status == 200) {
                    finishedCount += 1;
                }
                c.moveToNext();
            }

            // Every row whose status is not 200 counts as downloading, including error and waiting
            // rows.
            downloadingCount = c.getCount() - finishedCount;
        }

        // CursorAdapter.getView reuses convertView when one is given and otherwise calls newView,
        // then calls bindView.
        return super.getView(pos, convertView, parent);
    }
    
    /**
     * Builds a fresh row and its holder. The holder caches every child view so that bindView does
     * not look them up again for recycled rows.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        DownloadingViewHolder holder = new DownloadingViewHolder((byte) 0);
        
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // here.
        View view = inflater.inflate(R.layout.downloading_list_item, null);
        holder.titleView = (TextView) view.findViewById(R.id.items_title);

        holder.iconView = (ImageView) view.findViewById(R.id.downloading_icon);
        holder.badgeView = (ImageView) view.findViewById(R.id.tag);
        holder.priceView = (TextView) view.findViewById(R.id.downloading_title);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.downloading_progress);
        holder.versionLabelView = (TextView) view.findViewById(R.id.downloading_progress_text);
        holder.sizeView = (TextView) view.findViewById(R.id.downloading_error_text);
        holder.statusView = (TextView) view.findViewById(R.id.downloading_btn);
        holder.timeView = (TextView) view.findViewById(R.id.cancel_btn);

        holder.actionPanel = (ViewGroup) view.findViewById(R.id.downloading_view);
        holder.cancelButton = (ViewGroup) view.findViewById(R.id.installed_view);
        holder.speedView = (TextView) view.findViewById(R.id.installed_title);
        holder.leftView = (TextView) view.findViewById(R.id.installed_size);
        holder.percentView = (TextView) view.findViewById(R.id.installed_version_label);
        holder.remainView = (TextView) view.findViewById(R.id.installed_version);
        // bindView reads this tag back and casts it, so every row must be created here.
        view.setTag(holder);
        
        return view;
    }

    @Override
    protected final void onContentChanged() {
        super.onContentChanged();
    }
    
    /**
     * Set by showDeleteDialog and read by onClick. It holds the download uri the open dialog
     * refers to.
     */
    Uri pendingUri = null;
    CheckBox deleteFileCheckBox = null;
    private TextView titleView = null;
    
    /**
     * Handles both dialog buttons. The positive button removes the pending download and updates
     * the package's store row, and the final cancel closes the dialog in either case.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // BUTTON1 has the same value as DialogInterface.BUTTON_POSITIVE.
        if (which == DialogInterface.BUTTON1) {
            String packageName = null;
            int packageVersion = 0;
            String sourceDir = null;
            final ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(pendingUri, null, null, null, null);
            DownloadItemInfo downloadItem = null;
            
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The file path and package name are read before the delete below, because the
                    // row cannot be read after it is removed.
                    sourceDir = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    packageName = cursor.getString(cursor.getColumnIndexOrThrow("entity"));
                    if (null != downloadManager) {
                        downloadItem = downloadManager.getItemInfo(packageName, null);
                    }
                    // The download row is deleted whether or not a store row exists. The file
                    // removal, status reset and broadcast below happen only when the store has a
                    // row for the package.
                    resolver.delete(pendingUri, null, null);
                    Cursor versionCursor = resolver.query(AppstoreUris.DOWNLOAD_URI,
                            new String[] { "package_version" }, "package_name=?",
                            new String[] { packageName }, null);
                    try {
                        if (versionCursor != null && versionCursor.getCount() > 0) {
                            versionCursor.moveToFirst();
                            packageVersion = versionCursor.getInt(versionCursor.getColumnIndexOrThrow("package_version"));
                            Log.i(TAG, "------------------------packageVersion=" + packageVersion + " pacakgeName is " + packageName);
                            // The file is removed only when the dialog's checkbox is ticked, and
                            // only if the path from _data exists on disk.
                            if (deleteFileCheckBox.isChecked()) {
                                Uri toDeleteUri = null;
                                File toDeleteFile = null;
                                
                                if (null != sourceDir) {
                                    toDeleteFile = new File(sourceDir);
                                }
                                if (null != toDeleteFile) {
                                    toDeleteUri = Uri.fromFile(toDeleteFile);
                                }
                                if (null != toDeleteUri) {
                                    String path = toDeleteUri.getPath();
                                    final File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            
                            // The new store status depends on what is installed: nothing gives 0
                            // and deletes the store row, an older installed versionCode gives 3,
                            // and an equal or newer one gives 4. For example, installed 5 against
                            // stored 6 gives 3.
                            if (packageName != null) {
                                PackageInfo info = null;
                                int status = 0;
                                try {
                                    info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Log.i(TAG, "get " + packageName + " info from package, catch NameNotFoundException");
                                }
                                
                                if (info != null) {
                                    final int versionCode = info.versionCode;
                                    Log.i(TAG, "---pacakgeName = " + packageName + "----packageVersion = " + packageVersion + "----versionCode = " + versionCode);
                                    if (versionCode < packageVersion) {
                                        status = 3;
                                    } else {
                                        status = 4;
                                    }
                                } else {
                                    status = 0;
                                }
                                Log.i(TAG, "------------------------mPackageStatus=" + status);
                                
                                int deleted = 0;
                                if (status == 0) {
                                    deleted = resolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name = ? ",
                                            new String[] { String.valueOf(packageName) });
                                    Log.i(TAG, "delete package from appstore provider ret code = " + deleted);
                                } else {
                                    // The stored package_version is written back unchanged beside
                                    // the new status, and the cached item takes the same status.
                                    ContentValues statusValues = new ContentValues();
                                    statusValues.put("package_status", status);
                                    statusValues.put("package_version", packageVersion);
                                    deleted = resolver.update(AppstoreUris.DOWNLOAD_URI, statusValues, 
                                            "package_name = ? ", new String[] { packageName });
                                    if (null != downloadItem) {
                                        downloadItem.status = status;
                                    }
                                    Log.i(TAG, "delete package from appstore provider ret code = " + deleted);
                                }

                                // Broadcast for every status, including 0, so listeners also learn
                                // when the store row was deleted.
                                Intent intent = new Intent("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
                                intent.putExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME", packageName);
                                intent.putExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", status);
                                
                                context.sendBroadcast(intent);
                            }
                            // Called after the store row has been handled, and only when a store
                            // row for the package was found.
                            DownloadManagerUtil.reviveStalledDownload(context);
                        }
                    } finally {
                        if (null != versionCursor) {
                            versionCursor.close();
                            versionCursor = null;
                        }
                    }
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                    cursor = null;
                }
            }
        } else {
            dialog.cancel();
        }
        // Runs after both branches, so a negative answer calls cancel twice, and the positive path
        // closes the dialog here.
        dialog.cancel();
    }
}
