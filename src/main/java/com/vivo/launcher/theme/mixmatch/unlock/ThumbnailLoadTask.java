/*
 * Loads thumbnail bitmaps in the background for one list of UnlockInfo, from the adapter's
 * startIndex to the end of the list, storing each in its item with setPreview. After each item it
 * replaces any pending redraw message with a new one. This way the list redraws as thumbnails
 * arrive without queuing duplicate redraws. The loop ends early when the adapter's stopDownload
 * flag or this task's cancelled flag is set.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

final class ThumbnailLoadTask extends AsyncTask {

    final OnlineUnlockListAdapter adapter;

    private boolean cancelled = false;

    ThumbnailLoadTask(OnlineUnlockListAdapter listAdapter) {
        adapter = listAdapter;
    }

    private ArrayList downloadThumbnails(ArrayList... params) {
        // Synchronizing on the task itself only excludes other code that locks this same object.
        synchronized (this) {
            ArrayList itemList = params[0];
            int size = itemList.size();
            for (int i = adapter.startIndex; i < size && !cancelled; i++) {
                Log.v("OnlineUnlockListAdapter", "mStopDownload = " + adapter.stopDownload);
                if (adapter.stopDownload) {
                    return null;
                }
                // The size is checked again on each pass because the list may shrink while
                // loading.
                if (itemList.size() > i) {
                    UnlockInfo item = (UnlockInfo) itemList.get(i);
                    String imageUrl = item.getThumbUrl();
                    Bitmap thumbnail = NetworkUtilities.loadBitmap(adapter.context, imageUrl, adapter.bitmapCache);
                    item.setPreview(thumbnail);
                }
                Message msg = adapter.refreshHandler.obtainMessage(RefreshHandler.NOTIFY_DATA_SET_CHANGED_MSG);
                adapter.refreshHandler.removeMessages(RefreshHandler.NOTIFY_DATA_SET_CHANGED_MSG);
                adapter.refreshHandler.sendMessageDelayed(msg, 0);
            }
            return null;
        }
    }

    protected Object doInBackground(Object... children) {
        return downloadThumbnails((ArrayList[]) children);
    }

    protected void onCancelled() {
        cancelled = true;
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object... values) {
    }
}
