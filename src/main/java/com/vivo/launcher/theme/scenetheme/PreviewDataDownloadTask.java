/*
 * Works for DesktopPreview: the stream comes from NetworkUtilities.getStream with the preview's
 * taskMap, and the result is handled on the UI thread. A null stream, from an empty URL or a
 * failed fetch, shows the network-error toast instead of being read.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.InputStream;

/**
 * Fetches the stream for the single URL in params[0] off the UI thread and passes it to
 * readPreviewInfo.
 */
final class PreviewDataDownloadTask extends AsyncTask{
    final DesktopPreview preview;
    private boolean cancelled;

    PreviewDataDownloadTask(DesktopPreview desktoppreview) {
    	cancelled = false;
        preview = desktoppreview;
    }

    PreviewDataDownloadTask(DesktopPreview desktoppreview, byte byte0) {
        this(desktoppreview);
    }

    protected final Object doInBackground(Object aobj[]) {
        String url = ((String[])aobj)[0];
        InputStream inputstream = null;
        // A null or empty URL returns null, which onPostExecute reports as a network error.
        if (url == null || url.equals(""))
            return inputstream;
        Log.d("DesktopPreview", (new StringBuilder("download perview data: url is ")).append(url).toString());
        if (cancelled)
        	return inputstream;
        return NetworkUtilities.getStream(preview.context, url, preview.taskMap);
    }

    protected final void onCancelled() {
        cancelled = true;
    }

    protected final void onPostExecute(Object obj) {
        InputStream inputstream = (InputStream)obj;
        if (cancelled)
            return;
        // Any null result, whatever the cause, shows the same network-error toast.
        if (inputstream == null) {
            String networkErr = preview.context.getResources().getString(R.string.network_err);
            Toast.makeText(preview.context, networkErr, Toast.LENGTH_SHORT).show();
        } else {
            preview.readPreviewInfo(inputstream);
        }
    }

    protected final void onPreExecute() {
    }

    protected final void onProgressUpdate(Object aobj[]) {
    }
}
