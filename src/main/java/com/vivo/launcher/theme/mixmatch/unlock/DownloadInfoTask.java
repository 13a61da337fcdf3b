package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.InputStream;

/**
 * Fetches one stream in the background and passes it to loadPreviewInfo. A null result shows the
 * network error toast.
 */
final class DownloadInfoTask extends AsyncTask {
    final UnlockPreview preview;
    private boolean cancelled = false;

    private DownloadInfoTask(UnlockPreview unlockPreview) {
        preview = unlockPreview;
    }

    DownloadInfoTask(UnlockPreview unlockPreview, byte ignored) {
        this(unlockPreview);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... args) {
        InputStream in = null;
        // Only the first argument, a String, is used. A null or empty url
        // returns null and leads to the error toast.
        String url = (String) args[0];
        if (url != null && !url.equals("")) {
            Log.d("UnlockPreview", "download perview data: url is " + url);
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
        cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The stream is not closed here. After cancellation it is neither saved nor closed.
        InputStream in = (InputStream) result;
        if (!cancelled) {
            if (in == null) {
                String text = UnlockPreview.appContext.getResources()
                        .getString(R.string.network_err);
                Toast.makeText(UnlockPreview.appContext, text,
                        Toast.LENGTH_SHORT).show();
            } else
                this.preview.loadPreviewInfo(in);
        }
    }


}
