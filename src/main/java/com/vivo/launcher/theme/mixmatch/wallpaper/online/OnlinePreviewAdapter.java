/*
 * Pages a list of wallpaper items through a ViewPager. Each item key gets one ThumbItem view,
 * filled with a preview bitmap from the shared PreviewPaperCache or from a background
 * PreviewLoadTask. A missing bitmap is loaded only for the page at currentPosition, and
 * selectPosition starts that load when the user moves to another page. Tasks are kept in loadTasks
 * under loadLock; each finished task removes itself and fills the view it finds in viewMap.
 * Listener callbacks fire only for the current page. cancelAllLoads stops the tasks and empties
 * both the cache and viewMap.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.ThumbClickListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.ThumbItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PreviewPaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

public final class OnlinePreviewAdapter extends PagerAdapter implements ThumbClickListener {
    Context context = null;
    /**
     * The page whose missing bitmap may be loaded and whose results reach the listener;
     * PreviewLoadTask reads it when it finishes.
     */
    int currentPosition;
    /**
     * Fixed at construction from the list size, so entries added to the list later are not paged.
     */
    private int count;
    PreviewPaperCache imageCache = null;
    private ArrayList items = new ArrayList();
    OnlinePreviewListener listener = null;
    Object loadLock = new Object();
    /**
     * Running PreviewLoadTasks; new tasks are added under loadLock, and each task removes itself
     * in onPostExecute.
     */
    ArrayList loadTasks = new ArrayList();
    private int type = 1;
    /**
     * Item key to ThumbItem; a view is created the first time its key is seen and reused after
     * that.
     */
    HashMap viewMap;

    public OnlinePreviewAdapter(Context c, int mode, int index, ArrayList paths) {
        this.context = c;
        this.type = mode;
        this.currentPosition = index;
        this.items = paths;
        this.count = paths.size();
        this.viewMap = new HashMap();
        this.imageCache = PreviewPaperCache.getInstance();
    }

    /**
     * Moves the current page and stamps the item with its position, so a finished task can tell
     * whether it belongs to the visible page; a task already running for the same key is not
     * duplicated.
     */
    public final void selectPosition(int index) {
        this.currentPosition = index;
        WallpaperItem item = (WallpaperItem) this.items.get(this.currentPosition);
        item.setPosition(this.currentPosition);
        if (!hasPendingLoad(item)) {
            startLoad(item);
        }
    }

    public final void setListener(OnlinePreviewListener listener) {
        this.listener = listener;
    }

    /**
     * cancel(true) may interrupt running work. Clearing viewMap means a task that still finishes
     * finds no view, and the next instantiateItem builds fresh views.
     */
    public final void cancelAllLoads() {
        synchronized (this.loadLock) {
            Iterator it = this.loadTasks.iterator();
            while (it.hasNext()) {
                PreviewLoadTask task = (PreviewLoadTask) it.next();
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            this.loadTasks.clear();
        }
        if (this.imageCache != null) {
            this.imageCache.clear();
        }
        if (this.viewMap != null) {
            this.viewMap.clear();
        }
    }

    /**
     * Matches by key, not by task identity, so two items with equal keys share one load.
     */
    private boolean hasPendingLoad(WallpaperItem item) {
        Iterator it = this.loadTasks.iterator();
        while (it.hasNext()) {
            if (item.getKey().equals(((PreviewLoadTask) it.next()).getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string passed to execute is ignored by PreviewLoadTask, which loads from the item it was
     * built with.
     */
    private void startLoad(WallpaperItem item) {
        synchronized (this.loadLock) {
            PreviewLoadTask task = new PreviewLoadTask(this, item);
            try {
                task.execute("");
            } catch (RejectedExecutionException e) {
                WallpaperLog.log("OnlinePreviewAdapter", "localRejectedExecutionException");
            }
            this.loadTasks.add(task);
        }
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        WallpaperLog.log("OnlinePreviewAdapter", "instantiateItem pos=" + position);
        // Stamping the position here lets PreviewLoadTask compare it with currentPosition later.
        WallpaperItem item = (WallpaperItem) this.items.get(position);
        item.setPosition(position);
        ThumbItem thumb = null;
        // Views are stored under the item key, so look them up the same way
        if (this.viewMap.containsKey(item.getKey())) {
            thumb = (ThumbItem) this.viewMap.get(item.getKey());
        } else {
            ThumbItem thumb2 = new ThumbItem(this.context, this.type, 0, null);
            thumb2.setClickListener(this);
            this.viewMap.put(item.getKey(), thumb2);
            thumb = thumb2;
            ((ViewPager) container).addView(thumb2);
        }
        // Memory lookup only; a hit fills the view at once, and the listener hears of it only when
        // this is the current page.
        Bitmap bm = this.imageCache.getFromMemory(item.getKey());
        if (bm == null) {
            // Neighbouring pages stay blank until they become current, so swiping starts at most
            // one new load per page.
            if (!hasPendingLoad(item) && position == this.currentPosition) {
                startLoad(item);
            }
        } else {
            thumb.setPreviewBitmap(bm);
            if (this.listener != null && position == this.currentPosition) {
                this.listener.onBitmapLoaded();
            }
        }
        return thumb;
    }

    /**
     * Only the bitmap is dropped: the view stays in the container and in viewMap, so
     * instantiateItem reuses it for the same key.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ThumbItem) object).clearPreview();
    }

    @Override
    public final void finishUpdate(View container) {
    }

    /**
     * instantiateItem returns the view itself, so an identity check is enough.
     */
    @Override
    public final boolean isViewFromObject(View pager, Object view) {
        return pager == view;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No paging state is saved, and restoreState ignores what it is given.
     */
    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }

    /**
     * A tap on a preview is passed on as a refresh request.
     */
    @Override
    public final void onThumbClick() {
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }
}
