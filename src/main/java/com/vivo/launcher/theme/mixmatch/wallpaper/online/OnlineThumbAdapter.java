/*
 * Fills a grid of WallpaperCellView cells from a list of WallpaperItems. Each bitmap comes from
 * the shared ThumbPaperCache, and a ThumbLoadTask starts for any item whose key has no cached
 * bitmap and no running task. loadTasks is guarded by loadLock. cancelAllLoads stops the tasks;
 * release also empties the cache. attachScrollListener gives a GridView a ThumbScrollListener
 * bound to this adapter, and handler is a ThumbAdapterHandler bound to it as well.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperCellView;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.ThumbPaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

public final class OnlineThumbAdapter extends BaseAdapter {
    Context context;
    public Handler handler = new ThumbAdapterHandler(this);
    ThumbPaperCache imageCache = null;
    private ArrayList items = new ArrayList();
    Object loadLock = new Object();
    ArrayList loadTasks = new ArrayList();
    private int mode = 1;
    int scrollEnd = -1;
    int scrollStart = -1;

    /**
     * Returns the boxed position, not the WallpaperItem.
     */
    @Override
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public OnlineThumbAdapter(Context c, int mode) {
        this.context = c;
        this.mode = mode;
        this.imageCache = ThumbPaperCache.getInstance();
    }

    public final void cancelAllLoads() {
        synchronized (this.loadLock) {
            Iterator it = this.loadTasks.iterator();
            while (it.hasNext()) {
                ThumbLoadTask task = (ThumbLoadTask) it.next();
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            this.loadTasks.clear();
        }
    }

    public final void attachScrollListener(View v) {
        if (v instanceof GridView) {
            ((GridView) v).setOnScrollListener(new ThumbScrollListener(this));
        }
    }

    /**
     * Only the reference is replaced; getCount reads the new list's size directly.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * The cache is emptied before the tasks are cancelled.
     */
    public final void release() {
        if (this.imageCache != null) {
            this.imageCache.clear();
        }
        cancelAllLoads();
        if (this.loadTasks != null) {
            this.loadTasks.clear();
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * A recycled cell is reused, and its bitmap and mark are reset before filling, so it never
     * shows the previous item's image.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        Bitmap bm;
        if (convertView == null) {
            v = new WallpaperCellView(this.context, this.mode, 2);
        } else {
            v = convertView;
        }
        // An empty or null list returns the bare cell without touching the cache.
        if (this.items == null || this.items.size() == 0) {
            return v;
        }
        ((WallpaperCellView) v).setBitmap((Bitmap) null);
        ((WallpaperCellView) v).setMarkVisibility(View.GONE);
        // A null entry gets the default image and no load.
        WallpaperItem item = (WallpaperItem) this.items.get(position);
        if (item != null) {
            bm = this.imageCache.getBitmap(item.getKey());
            if (bm == null) {
                synchronized (this.loadLock) {
                    // Start a load only if none is running for this item yet
                    boolean pend = false;
                    Iterator it = this.loadTasks.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (item.getKey().equals(((ThumbLoadTask) it.next()).getItemId())) {
                            pend = true;
                            break;
                        }
                    }
                    if (!pend) {
                        // The position is stamped on the item before the task starts, so the task
                        // knows which cell it serves.
                        item.setPosition(position);
                        ThumbLoadTask task = new ThumbLoadTask(this, item);
                        try {
                            // The task is recorded only after execute succeeds. A rejected task is
                            // therefore not treated as pending, and a later getView for the same
                            // item tries again.
                            task.execute("");
                            this.loadTasks.add(task);
                        } catch (RejectedExecutionException e) {
                            WallpaperLog.log("OnlineThumbAdapter", "localRejectedExecutionException");
                        }
                    }
                }
            }
        } else {
            bm = null;
        }
        // Until the task fills the cache, the cell shows the no-preview drawable.
        if (bm != null) {
            ((WallpaperCellView) v).setBitmap(bm);
        } else {
            ((WallpaperCellView) v).setDefaultImage(R.drawable.wallpaper_no_preview_default);
        }
        // The mark stays GONE from the reset above unless the item is marked.
        if (item != null && item.isMarked()) {
            ((WallpaperCellView) v).setMarkVisibility(View.VISIBLE);
        }
        return v;
    }
}
