/*
 * Starts a PreviewDownloadThread for a non-empty list URL and returns at once, so the page is
 * fetched and parsed on that thread. doInBackground always returns null. Once onCancelled has run,
 * no new thread is started.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

final class PreviewDataTask extends AsyncTask {

    final OnlineUnlockViewPager pager;

    private boolean cancelled = false;

    PreviewDataTask(OnlineUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String url = ((String[]) params)[0];
        if (url != null && !url.equals("")) {
            Log.d("OnlineUnlockViewPager", "download perview data: url is " + url);
            if (!cancelled) {
                // The thread is not kept, so cancelling this task does not stop a download already
                // started.
                new PreviewDownloadThread(this, url).start();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Object result) {
        InputStream inputStream = (InputStream) result;
        if (!cancelled && inputStream != null) {
            "e".equals(inputStream);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Object... values) {
    }
}
