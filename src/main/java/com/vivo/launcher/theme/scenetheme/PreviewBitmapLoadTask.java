/*
 * Loads preview bitmaps for a list of URLs off the UI thread into preview.previewBitmaps, after
 * recycling the old ones, and then passes that list to updateScreenView. updateScreenView(2, null)
 * is called before loading starts.
 */
package com.vivo.launcher.theme.scenetheme;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

final class PreviewBitmapLoadTask extends AsyncTask{
    final DesktopPreview preview;
    private boolean cancelled;

    private PreviewBitmapLoadTask(DesktopPreview desktoppreview) {
    	cancelled = false;
        preview = desktoppreview;
    }

    PreviewBitmapLoadTask(DesktopPreview desktoppreview, byte byte0) {
        this(desktoppreview);
    }

    protected final Object doInBackground(Object aobj[]) {
        ArrayList urls = ((ArrayList[]) aobj)[0];
        // bitmap is declared outside the loop, so an entry with a null or empty URL repeats the
        // previous entry's bitmap, or null if it is the first.
        Bitmap bitmap = null;
        int count = urls.size();
        preview.recycleBitmaps();
        int index = 0;
        do {
            // Cancellation is checked between URLs, and the bitmaps gathered so far are returned.
            if (index >= count || isCancelled()) {

                return preview.previewBitmaps;
            }
            String url = (String) urls.get(index);
            if (url != null && !"".equals(url)) {
                Log.d("DesktopPreview", (new StringBuilder("Preview doInBackground: url is ")).append(url).toString());
                bitmap = NetworkUtilities.loadBitmap(preview.context, url, preview.taskMap);
            }
            preview.previewBitmaps.add(bitmap);
            index++;
        } while (true);
    }

    protected final void onCancelled() {
        cancelled = true;
    }

    protected final void onPostExecute(Object obj) {
        ArrayList bitmaps = (ArrayList) obj;
        if (cancelled)
            return;
        int count = bitmaps.size();
        // Example: three URLs give a count of 3 and updateScreenView(3, bitmaps); an empty result
        // leaves the view as onPreExecute set it.
        if (count > 0)
            preview.updateScreenView(count, bitmaps);
    }

    protected final void onPreExecute() {
        preview.updateScreenView(2, null);
    }

    protected final void onProgressUpdate(Object aobj[]) {
    }

}
