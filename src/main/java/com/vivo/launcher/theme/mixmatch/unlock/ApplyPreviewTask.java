/*
 * Downloads preview data on a worker thread and hands the resulting stream to the preview screen
 * on the UI thread. doInBackground fetches the url through NetworkUtilities with the preview's
 * cache. onPostExecute then passes the stream to logPreviewInfo, or shows the toast when it is
 * null. The cancelled flag keeps a late result away from the screen, and a stream delivered to a
 * cancelled task is closed instead.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches one stream in the background and passes it to logPreviewInfo. A null result shows the
 * network error toast.
 */
final class ApplyPreviewTask extends AsyncTask {
    final UnlockPreview preview;
    private boolean cancelled = false;

    private ApplyPreviewTask(UnlockPreview unlockPreview) {
        preview = unlockPreview;
    }

    /**
     * The byte parameter is never read; this constructor only forwards to the private one.
     */
    ApplyPreviewTask(UnlockPreview unlockPreview, byte ignored) {
        this(unlockPreview);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... args) {
        InputStream in = null;
        // Only the first argument, a String, is read. A null or empty url yields null.
        String url = (String) args[0];
        if (url != null && !url.equals("")) {
            Log.d("UnlockPreview", "download perview data: url is " + url);
            // The flag is checked only before the fetch starts, so a cancel that comes during
            // getStream is handled later by onCancelled(Object).
            if (!this.cancelled)
                in = NetworkUtilities.getStream(UnlockPreview.appContext,
                        url, this.preview.previewCache);
        }
        return in;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    @Override
    protected final void onCancelled() {
        // Set on the UI thread; doInBackground and onPostExecute read it to skip work after a
        // cancel.
        cancelled = true;
    }

    @Override
    protected final void onCancelled(Object result) {
        if (result != null) {
            // Nobody will consume this stream, so it is closed here; a close failure is only
            // logged.
            try {
                ((InputStream) result).close();
            } catch (IOException e) {
                Log.d("UnlockPreview", "close stream failed", e);
            }
        }
        // The superclass version calls onCancelled(), which sets the cancelled flag.
        super.onCancelled(result);
    }

    @Override
    protected final void onPostExecute(Object result) {
        InputStream in = (InputStream) result;
        if (!cancelled) {
            if (in == null) {
                String text = UnlockPreview.appContext
                        .getResources().getString(R.string.network_err);
                Toast.makeText(UnlockPreview.appContext, text,
                        Toast.LENGTH_SHORT).show();
            } else {
                this.preview.logPreviewInfo(in);
            }
        }
    }
}
