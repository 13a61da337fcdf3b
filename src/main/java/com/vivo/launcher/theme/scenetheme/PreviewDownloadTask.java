/*
 * Takes a preview URL and hands the fetch to a PreviewLoadThread, which downloads the data and
 * passes it to the pager for parsing. The task itself ends right after starting the thread.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

final class PreviewDownloadTask extends AsyncTask
{
    final OnlineDesktopViewPager pager;
    /**
     * Set by onCancelled and read only before the thread starts, so a cancel after that point does
     * not reach a running thread.
     */
    private boolean cancelled;

    private PreviewDownloadTask(OnlineDesktopViewPager onlinedesktopviewpager)
    {
        cancelled = false;
        pager = onlinedesktopviewpager;
    }

    PreviewDownloadTask(OnlineDesktopViewPager onlinedesktopviewpager, byte byte1)
    {
        this(onlinedesktopviewpager);
    }

    protected final Object doInBackground(Object aobj[])
    {
        // The task must be executed with String arguments; only the first one is used.
        String url = ((String[])aobj)[0];
        if(url != null && !url.equals(""))
        {
            Log.d("OnlineDesktopViewPager", (new StringBuilder("download perview data: url is ")).append(url).toString());
            // the preview data is fetched on a separate thread
            if(!cancelled)
                (new PreviewLoadThread(this, url)).start();
        }
        return null;
    }

    protected final void onCancelled()
    {
        cancelled = true;
    }

    protected final void onPostExecute(Object obj)
    {
        InputStream inputstream = (InputStream)obj;
        if(!cancelled && inputstream != null)
            "e".equals(inputstream);
    }

    protected final void onProgressUpdate(Object aobj[])
    {
    }

    protected final void onPreExecute()
    {
    }

}
