/*
 * Backs the online unlock list with a caller-supplied list of UnlockInfo, used in place of
 * ArrayAdapter's own storage for count and item lookups. Thumbnail download requests arrive as
 * messages on the main looper through AdapterMessageHandler. Each request starts a
 * ThumbnailLoadTask that fills preview bitmaps from startIndex onward and asks RefreshHandler to
 * redraw. clear stops and cancels those tasks, recycles every preview bitmap and empties the list.
 * getView picks a row flag from the item's locked and installed states.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vivo.launcher.theme.classictheme.ThemeListItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class OnlineUnlockListAdapter extends ArrayAdapter {

    /**
     * The caller's list is held directly, so entries it adds show up in getCount and getView
     * without copying.
     */
    private ArrayList items;

    private ArrayList downloadTasks = new ArrayList();

    private LayoutInflater inflater;

    protected Context context;

    /**
     * Passed to NetworkUtilities.loadBitmap by each thumbnail task; what it stores is decided
     * there.
     */
    HashMap bitmapCache = new HashMap();

    protected AdapterMessageHandler uiHandler = null;

    /**
     * Created with the no-argument Handler constructor, so redraws run on the looper of the thread
     * that built this adapter.
     */
    RefreshHandler refreshHandler;

    /**
     * Once clear sets it, nothing in this class resets it, so any later thumbnail task returns
     * before loading an item.
     */
    boolean stopDownload = false;

    /**
     * Written from each download message's arg1, and read by a ThumbnailLoadTask when its loop
     * begins.
     */
    int startIndex;

    OnlineUnlockListAdapter(Context context, ArrayList items) {
        super(context, 0);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        uiHandler = new AdapterMessageHandler(this, context.getMainLooper());
        refreshHandler = new RefreshHandler(this);
    }

    private UnlockInfo getUnlockItem(int position) {
        return (UnlockInfo) items.get(position);
    }

    /**
     * Only code 1 is handled: obj carries the item list and arg1 the first index to load. A null
     * list still updates startIndex but starts no task.
     */
    public void handleDownloadMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ArrayList data = (ArrayList) msg.obj;
                startIndex = msg.arg1;
                if (data != null) {
                    ThumbnailLoadTask task = new ThumbnailLoadTask(this);
                    task.execute(new ArrayList[]{data});
                    // Kept so that clear can cancel it.
                    downloadTasks.add(task);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clear() {
        // Set first, so running tasks give up at their next item.
        stopDownload = true;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = getUnlockItem(i).getPreview();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        int taskCount = downloadTasks.size();
        for(int i = 0; i < taskCount; i++) {
            ThumbnailLoadTask task = (ThumbnailLoadTask) downloadTasks.get(i);
            if(!task.isCancelled()) {
                // cancel(true) also interrupts the thread running the task.
                task.cancel(true);
            }
        }
        // Rows with recycled bitmaps are dropped from the backing list, then ArrayAdapter's own
        // list is emptied.
        items.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        // Counts the backing list, not ArrayAdapter's internal list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUnlockItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (currentView == null) {
            // Rows are ThemeListItem views built from the stored context rather than inflated from
            // a layout.
            currentView = new ThemeListItem(context);
        }
        if (currentView instanceof ThemeListItem && position < items.size()) {
            ThemeListItem item = (ThemeListItem) currentView;
            String mTitle = ((UnlockInfo) items.get(position)).getTitle();
            String mAuthor = ((UnlockInfo) items.get(position)).getAuthor();
            String mVersion = ((UnlockInfo) items.get(position)).getVersion();
            String mId = ((UnlockInfo) items.get(position)).getId();
            item.setTitle(mTitle);
            // The preview may still be null if no thumbnail task has set it yet.
            Bitmap bitmap = ((UnlockInfo) items.get(position)).getPreview();
            // Example: a locked item gets flag 3 when the stored zip id is "default_unlock" and
            // flag 4 otherwise; an unlocked item gets 3 if installed and 1 if not.
            if (((UnlockInfo) items.get(position)).isLocked()) {
                // Read from system settings on every bind of a locked row.
                String zipId = Settings.System.getString(context.getContentResolver(), "diy_lock_screen_zip_id");
                Log.v("OnlineUnlockListAdapter", "zip_id = " + zipId);
                if ("default_unlock".equals(zipId)) {
                    item.setPreviewBitmapAndFlag(bitmap, 3);
                } else {
                    item.setPreviewBitmapAndFlag(bitmap, 4);
                }
            } else {
                if (((UnlockInfo) items.get(position)).isInstalled()) {
                    item.setPreviewBitmapAndFlag(bitmap, 3);
                } else {
                    item.setPreviewBitmapAndFlag(bitmap, 1);
                }
            }
        }
        return currentView;
    }

}
