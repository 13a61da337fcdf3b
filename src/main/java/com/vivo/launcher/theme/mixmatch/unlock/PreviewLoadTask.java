/*
 * Loads preview bitmaps for a list of urls on a worker thread and hands them to the preview
 * screen. onPreExecute first calls updateScreenView with 2 and null. doInBackground recycles the
 * old bitmaps, then appends to the preview's shared bitmapCache. onPostExecute passes that list
 * and its size to updateScreenView unless the task was cancelled or the list is empty.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

final class PreviewLoadTask extends AsyncTask {
    final UnlockPreview preview;
    private boolean cancelled = false;

    private PreviewLoadTask(UnlockPreview u) {
        preview = u;
    }

    PreviewLoadTask(UnlockPreview u, byte t) {
        this(u);
    }

    @Override
    protected final void onPreExecute() {
        this.preview.updateScreenView(2, null);
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Bitmap bitmap = null;
        // Only the first list of the arguments is read; its entries are taken as url strings.
        ArrayList data = ((ArrayList[]) args)[0];
        int num = data.size();

        // recycleBitmaps runs before any new bitmap is added to bitmapCache.
        this.preview.recycleBitmaps();

        for (int i = 0; i < num; i++) {
            // Checked before each url, so a cancel stops between downloads and keeps the entries
            // added so far.
            if (isCancelled()) {
                break;
            }
            String url = (String) data.get(i);
            if ((url != null) && !"".equals(url)) {
                Log.d("UnlockPreview", "Preview doInBackground: url is " + url);
                bitmap = NetworkUtilities.loadBitmap(UnlockPreview.appContext,
                        url, this.preview.previewCache);
            }
            // Each url adds exactly one entry, possibly null, so three urls give a list of size
            // three.
            this.preview.bitmapCache.add(bitmap);
        }
        return this.preview.bitmapCache;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {

    }

    @Override
    protected final void onCancelled() {
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList images;

        images = (ArrayList) result;
        if (!cancelled) {
            // An empty list skips the update, leaving the screen as onPreExecute set it.
            if (images.size() > 0) {
                this.preview.updateScreenView(images.size(), images);
            }
        }
    }
}
