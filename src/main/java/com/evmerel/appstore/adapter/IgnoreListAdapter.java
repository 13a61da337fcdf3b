/*
 * Binds a cursor of ignored packages to list rows. Each row is filled from the DownloadItemInfo
 * that downloadManager returns for its package name, or from the cursor alone when none is
 * returned. newView inflates a row and stores an IgnoreViewHolder in its tag. bindView fills that
 * holder, starts an icon load and tags the cancel button for the shared IgnoreClickListener. That
 * listener and ResetClickFlagTask share clickEnabled to drop clicks for 800 ms, and
 * ScrapRecycleListener cancels a scrapped row's icon task. Tapping a row builds an AppInfo and
 * passes it to the ItemSelectListener.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.download.DownloadItemInfo;
import com.evmerel.appstore.download.DownloadItemInfoMap;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

public final class IgnoreListAdapter extends CursorAdapter
        implements
            android.widget.AdapterView.OnItemClickListener
{

    /**
     * Icon cancellation happens only after the caller registers this listener with the list view's
     * setRecyclerListener.
     */
    public AbsListView.RecyclerListener recycleListener;
    Context context;
    LayoutInflater inflater;
    Resources resources;
    ContentResolver contentResolver;
    private DownloadItemInfoMap downloadManager;
    private IgnoreClickListener clickListener;
    /**
     * Shared with IgnoreClickListener and ResetClickFlagTask. It is false from an accepted click
     * until resetTask runs.
     */
    boolean clickEnabled;
    /**
     * Used only to post and remove resetTask. Its handleMessage ignores messages.
     */
    MainThreadHandler handler;
    Runnable resetTask;
    private ItemSelectListener itemSelectListener;
    private static final String projection[] = {
        "_id", "package_download_id", "package_id", "package_name", "package_title", "package_icon", "package_developer", "package_score", "package_raters_count", "package_status",
        "package_version", "total_size", "package_file_path", "package_version_name", "download_url", "icon_url", "target", "package_patch", "patch_size"
    };
    private static final String selectionArgs[] = {
        String.valueOf(3), String.valueOf(1)
    };

    public IgnoreListAdapter(Context context1, Cursor cursor, DownloadItemInfoMap downloaditeminfomap)
    {
        super(context1, cursor);
        context = null;
        inflater = null;
        resources = null;
        contentResolver = null;
        downloadManager = null;
        clickListener = null;
        clickEnabled = true;
        handler = null;
        // These two helpers only store this adapter, so they can be built before context is set.
        // The handler needs context for the main looper and is created last.
        resetTask = new ResetClickFlagTask(this);
        recycleListener = new ScrapRecycleListener(this);
        context = context1;
        downloadManager = downloaditeminfomap;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        contentResolver = context.getContentResolver();
        // One listener serves every row, because each click reads the package name from the
        // button's tag.
        clickListener = new IgnoreClickListener(this, (byte)0);
        // Bound to the main looper so resetTask changes clickEnabled on the same thread as the
        // click handlers.
        handler = new MainThreadHandler(this, context.getMainLooper());
    }

    public final void setItemSelectListener(ItemSelectListener itemselectlistener)
    {
        itemSelectListener = itemselectlistener;
    }

    public final void bindView(android.view.View view, Context context1, Cursor cursor)
    {
        // The cursor must carry package_name. When no DownloadItemInfo is found, the row shows
        // only this cursor's title and package, with the default icon.
        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
        // The cursor is passed along with the name, and a null result is handled by the fallback
        // below.
        DownloadItemInfo downloaditeminfo = downloadManager.getItemInfo(packageName, cursor);
        IgnoreViewHolder ignoreviewholder = (IgnoreViewHolder)view.getTag();
        if(downloaditeminfo == null)
        {
            ignoreviewholder.iconView.setImageResource(R.drawable.default_single_list_icon);
            // Clearing the tag and the size and version texts stops a recycled row from keeping
            // another package's values.
            ignoreviewholder.iconView.setTag(null);
            ignoreviewholder.titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("package_title")));
            ignoreviewholder.sizeView.setText("");
            ignoreviewholder.patchSizeView.setVisibility(View.GONE);
            ignoreviewholder.versionView.setText("");
            ignoreviewholder.cancelButton.setTag(packageName);
            ignoreviewholder.cancelButton.setOnClickListener(clickListener);
            return;
        }
        // The literal string "null" is treated the same as a missing URL.
        if(downloaditeminfo.iconUrl == null || downloaditeminfo.iconUrl.equals("null"))
        {
            ignoreviewholder.iconView.setImageResource(R.drawable.default_single_list_icon);
            Log.d("IgnorItemAdapter", (new StringBuilder("title zh= ")).append(downloaditeminfo.title).append("----icon url is null!!!").toString());
        } else
        {
            // Each bind creates a new task and loader. Cancelling an earlier task on a reused row
            // is left to ScrapRecycleListener.
            ignoreviewholder.loadTask = new ImageLoadTask(downloaditeminfo.iconUrl, ignoreviewholder.iconView, context1);
            ignoreviewholder.imageLoader = new AsyncTaskUtils();
            if(!ignoreviewholder.loadTask.isCancelled())
            {
                try
                {
                    AsyncTaskUtils asynctaskutils = ignoreviewholder.imageLoader;
                    AsyncTaskUtils.executeTask(ignoreviewholder.loadTask);
                }
                catch(Exception exception)
                {
                    // On failure the stack trace is printed and the icon view keeps whatever image
                    // it had.
                    exception.printStackTrace();
                }
            }
        }
        ignoreviewholder.titleView.setText(downloaditeminfo.title);
        // With a patch, the full size is shown in blue, struck through and anti-aliased, and the
        // patch size is made VISIBLE.
        if(downloaditeminfo.patchSize > 0L && downloaditeminfo.patch != null && downloaditeminfo.totalSize > 0L)
        {
            ignoreviewholder.sizeView.setTextColor(context.getResources().getColor(R.color.blue_appstore));
            ignoreviewholder.sizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ignoreviewholder.sizeView.setText(SizeFormatter.formatByteSize(context, downloaditeminfo.totalSize));
            ignoreviewholder.patchSizeView.setVisibility(View.VISIBLE);
            ignoreviewholder.patchSizeView.setText(SizeFormatter.formatByteSize(context, downloaditeminfo.patchSize));
        } else
        if(downloaditeminfo.totalSize > 0L)
        {
            ignoreviewholder.patchSizeView.setVisibility(View.GONE);
            ignoreviewholder.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            ignoreviewholder.sizeView.setTextColor(context.getResources().getColor(R.color.secondary_text_color));
            ignoreviewholder.sizeView.setText(SizeFormatter.formatByteSize(context, downloaditeminfo.totalSize));
        }
        // This always overwrites the size text, so a totalSize of 0 is still formatted and shown.
        ignoreviewholder.sizeView.setText(SizeFormatter.formatByteSize(context, downloaditeminfo.totalSize));
        ignoreviewholder.versionView.setText(downloaditeminfo.versionName);
        ignoreviewholder.versionLabelView.setText(R.string.version_label);
        // The icon view's tag holds this row's DownloadItemInfo, or null on the fallback path.
        ignoreviewholder.iconView.setTag(downloaditeminfo);
        ignoreviewholder.cancelButton.setTag(packageName);
        ignoreviewholder.cancelButton.setOnClickListener(clickListener);
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        return super.getView(i, view, viewgroup);
    }

    public final View newView(Context context1, Cursor cursor, ViewGroup viewgroup)
    {
        IgnoreViewHolder ignoreviewholder = new IgnoreViewHolder((byte)0);
        // With a null root, no parent layout params are applied to the inflated row.
        View view = inflater.inflate(R.layout.ignor_list_item, null);
        ignoreviewholder.iconView = (ImageView)view.findViewById(R.id.ignor_icon);
        ignoreviewholder.titleView = (TextView)view.findViewById(R.id.ignor_title);
        ignoreviewholder.versionView = (TextView)view.findViewById(R.id.ignor_version);
        ignoreviewholder.versionLabelView = (TextView)view.findViewById(R.id.ignor_version_label);
        ignoreviewholder.sizeView = (TextView)view.findViewById(R.id.ignor_size);
        ignoreviewholder.patchSizeView = (TextView)view.findViewById(R.id.ignor_patch_size);
        // The cancel control is held as a TextView, which matches the IgnoreViewHolder field type.
        ignoreviewholder.cancelButton = (TextView)view.findViewById(R.id.cacel_ignor_btn);
        view.setTag(ignoreviewholder);
        return view;
    }

    protected final void onContentChanged()
    {
        super.onContentChanged();
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // CursorAdapter returns its cursor moved to position i, so the columns below belong to the
        // tapped row.
        Cursor cursor = (Cursor)getItem(i);
        long packageId = cursor.getLong(cursor.getColumnIndexOrThrow("package_id"));
        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("package_status"));
        int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow("package_version"));
        String versionName = cursor.getString(cursor.getColumnIndexOrThrow("package_version_name"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("package_title"));
        String iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
        AppInfo appinfo = new AppInfo();
        appinfo.setId(packageId);
        appinfo.setStatus(status);
        appinfo.setPackageName(packageName);
        appinfo.setVersionCode(versionCode);
        appinfo.setVersionName(versionName);
        appinfo.setTitle(title);
        appinfo.setIconUrl(iconUrl);
        appinfo.setFrom(86);
        // With no listener set, a tap builds the AppInfo and discards it.
        if(itemSelectListener != null)
        {
            itemSelectListener.onItemSelected(appinfo);
        }
    }
}
