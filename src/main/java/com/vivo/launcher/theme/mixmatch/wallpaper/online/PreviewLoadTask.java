/*
 * Loads one item's preview bitmap in the background through the owning adapter's cache and hands
 * it back to that adapter. doInBackground calls loadPreview unless the task was already cancelled.
 * onPostExecute runs on the main thread: under loadLock it removes the task from the owner's
 * loadTasks, fills the ThumbItem mapped to the item key, and reports success or failure to the
 * listener only when the item's position is the current page.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vivo.launcher.theme.mixmatch.wallpaper.ThumbItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

final class PreviewLoadTask extends AsyncTask {
    /**
     * Set by onCancelled, which AsyncTask runs instead of onPostExecute once cancel has been
     * called.
     */
    private boolean cancelled = false;
    private WallpaperItem item = null;
    final OnlinePreviewAdapter owner;

    public PreviewLoadTask(OnlinePreviewAdapter onlinePreviewAdapter, WallpaperItem item) {
        this.owner = onlinePreviewAdapter;
        this.item = item;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    /**
     * Lets the adapter match a running task to an item by key.
     */
    public final String getKey() {
        return this.item.getKey();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Bitmap bm = null;
        if (!this.cancelled) {
            bm = this.owner.imageCache.loadPreview(this.owner.context, this.item);
        }
        return bm;
    }

    @Override
    protected final void onCancelled() {
        this.cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result means the load failed.
        Bitmap bm = (Bitmap) result;
        synchronized (this.owner.loadLock) {
            WallpaperLog.log("OnlinePreviewAdapter", "onPostExecute mPosition=" + this.owner.currentPosition);
            this.owner.loadTasks.remove(this);
            ThumbItem view = (ThumbItem) this.owner.viewMap.get(this.item.getKey());
            // No view is found after cancelAllLoads has cleared viewMap; the result is then
            // dropped without any callback.
            if (view != null) {
                int position = this.item.getPosition();
                if (bm != null) {
                    view.setPreviewBitmap(bm);
                    if (this.owner.listener != null && position == this.owner.currentPosition) {
                        this.owner.listener.onBitmapLoaded();
                    }
                } else if (this.owner.listener != null && position == this.owner.currentPosition) {
                    this.owner.listener.onLoadFailed();
                }
            }
        }
    }
}
