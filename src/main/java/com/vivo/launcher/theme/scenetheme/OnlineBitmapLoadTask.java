/*
 * Downloads thumbnails for the online list off the UI thread, starting at the adapter's startIndex
 * and storing each bitmap on its DesktopItem. After each item it posts message 0 to the adapter's
 * refreshHandler so the list redraws. It stops at the end of the list, on cancellation, or once
 * the adapter sets stopDownload.
 */
package com.vivo.launcher.theme.scenetheme;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

final class OnlineBitmapLoadTask extends AsyncTask{
    final OnlineDesktopAdapter adapter;
    private boolean cancelled;

    private OnlineBitmapLoadTask(OnlineDesktopAdapter onlinedesktopadapter) {
    	cancelled = false;
        adapter = onlinedesktopadapter;
    }

    OnlineBitmapLoadTask(OnlineDesktopAdapter onlinedesktopadapter, byte byte0) {
        this(onlinedesktopadapter);
    }

    /**
     * Only the first list in the array is used, and the loop always ends by returning null.
     */
    private ArrayList loadBitmaps(ArrayList aarraylist[]) {
        synchronized (this) {
            ArrayList items = aarraylist[0];
            int count = items.size();
            int index = adapter.startIndex;
            do {
                if (index >= count || cancelled){
                    return null;
                }
                // stopDownload is checked again for each item, so a clear on the adapter stops the
                // loop at its next item.
                Log.v("OnlineDesktopListAdapter", (new StringBuilder("mStopDownload = ")).append(adapter.stopDownload).toString());
                if(adapter.stopDownload)
                	return null;
                // An index out of range skips the download but still posts a refresh.
                if(items.size() > index && index >= 0) {
                	DesktopItem desktopitem = (DesktopItem)items.get(index);
                    String thumbnailUrl = desktopitem.getThumbnail();
                    Bitmap bitmap = NetworkUtilities.loadBitmap(adapter.context, thumbnailUrl, adapter.cache);
                    desktopitem.setBitmap(bitmap);
                }
                Message message = adapter.refreshHandler.obtainMessage(0);
                // Pending 0 messages are removed before sending, so a burst of finished items
                // produces one redraw.
                adapter.refreshHandler.removeMessages(0);
                adapter.refreshHandler.sendMessageDelayed(message, 0L);
                index++;
            } while (true);
        }
    }

    protected final Object doInBackground(Object aobj[]) {
    	return loadBitmaps((ArrayList[])aobj);
    }

    protected final void onCancelled() {
        // Only sets the flag the loop reads between items; an item already downloading finishes
        // first.
        cancelled = true;
    }

    protected final void onPreExecute() {
    }

    protected final void onProgressUpdate(Object aobj[]) {
    }

}
