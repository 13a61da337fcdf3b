/*
 * Reloads the local scene list on a worker thread. onShow runs first on the UI thread, onRefresh
 * runs in the background, and onHide runs afterwards unless the task was cancelled.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.AsyncTask;

final class LocalDesktopLoadTask extends AsyncTask{
    final LocalDesktopViewPager pager;
    private boolean cancelled;
    private boolean started;
    private LocalDesktopLoadTask(LocalDesktopViewPager localdesktopviewpager){
    	cancelled=false;
    	started=false;
        pager = localdesktopviewpager;
    }
    LocalDesktopLoadTask(LocalDesktopViewPager localdesktopviewpager, byte byte0){
        this(localdesktopviewpager);
    }
    /**
     * The parameters are ignored, and the result is always null.
     */
    protected final Object doInBackground(Object aobj[]){
        started=false;
        pager.onRefresh();
        return null;
    }
    protected final void onCancelled(){
        cancelled=true;
        super.onCancelled();
    }
    protected final void onPostExecute(Object obj){
        if(!cancelled)
            pager.onHide();
    }
    protected final void onPreExecute(){
        pager.onShow();
    }
    protected final void onProgressUpdate(Object aobj[]){
    }

}
