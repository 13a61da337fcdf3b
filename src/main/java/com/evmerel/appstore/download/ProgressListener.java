/*
 * Callback that receives each download row's entity, status, percent of total bytes and row id
 * after every refresh.
 */
package com.evmerel.appstore.download;

public interface ProgressListener {
    public void onProgress(String entity, int status, int progress, long id);
}
