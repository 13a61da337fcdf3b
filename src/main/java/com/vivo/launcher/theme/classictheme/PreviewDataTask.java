/*
 * Starts the download of one page of the online theme list on a PreviewStreamThread, which fetches
 * the stream and hands it to the pager's parseThemeList. doInBackground returns null straight
 * away, so onPostExecute runs without waiting for that thread. The parsed list reaches the pager
 * through parseThemeList, not through this task's result.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

/**
 * Task to download theme list from server.
 */
final class PreviewDataTask extends AsyncTask {

    final OnlineThemeViewPager pager;
    private boolean cancelled = false;
    PreviewDataTask(OnlineThemeViewPager onlineViewPager) {
        this.pager = onlineViewPager;
    }

    /**
     * The byte argument is ignored; the call only delegates to the one-argument constructor.
     */
    PreviewDataTask(OnlineThemeViewPager onlineViewPager, byte arg) {
        this(onlineViewPager);
    }
    
    
    
    
    /**
     * 执行下载Preview Data数据<br>
     * 下载线程：PreviewStreamThread
     */
    @Override
    protected final Object doInBackground(Object... params) {
        String url = ((String[]) params)[0];
        // A null or empty URL, such as the null left by an unknown tab in
        // OnlineThemeScrollListener, starts no thread.
        if ((url == null) || ("".equals(url))) {
            return null;
        }
        Log.d("OnlineThemeViewPager", "download perview data: url is " + url);
        if (!this.cancelled) {
            new PreviewStreamThread(this, url).start();
        }
        return null;
    }

    
    /**
     * 当任务取消之后，cancelled = true;
     */
    @Override
    protected final void onCancelled() {
        this.cancelled = true;
    }

    /**
     * 任务结束后检查结果，不做其他处理
     */
    @Override
    protected final void onPostExecute(Object result) {
        InputStream is = (InputStream) result;
        if (!this.cancelled) {
        	if (is == null || "e".equals(is)) {
                return;
            }
        }
    }

    
    /**
     * preview config data download start listener.
     */
    @Override
    protected final void onPreExecute() {
    }


    @Override
    protected final void onProgressUpdate(Object... values) {
    }
}
