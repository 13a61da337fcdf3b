/*
 * Downloads thumbnails for a theme list on a background thread, starting at the adapter's
 * downloadIndex, stores each bitmap in its ThemeInfo and asks the adapter to redraw after each
 * one. OnlineThemeAdapter creates the task on a download message and keeps it in downloadTasks;
 * onPostExecute redraws once more and removes it from that list. The loop ends early when clear
 * raises the adapter's stopDownload or when this task's stopped flag is set.
 */
package com.vivo.launcher.theme.classictheme;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

/**
 * Task to load theme thumbnails
 */
final class ThumbnailLoadTask extends AsyncTask {
    final OnlineThemeAdapter adapter;
    /**
     * Set in onCancelled and tested as a loop condition in downloadBitmaps.
     */
    private boolean stopped = false;

    /**
     * ThumbnailLoadTask的构造器
     * @param listAdapter
     */
    private ThumbnailLoadTask(OnlineThemeAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    /**
     * ThumbnailLoadTask的构造器
     * @param listAdapter
     * @param arg（没有实际含义）
     */
    ThumbnailLoadTask(OnlineThemeAdapter listAdapter, byte arg) {
        this(listAdapter);
    }

    
    
    
    
    /******************自定义函数***********************************/
    
    
    
    
    /**
     * 下载图片数据
     * 1、获取适配器中当前下载位置
     * 2、从此位置开始遍历列表，获取每个themeInfo的缩略图URL
     * 3、下载缩略图并设置到themeInfo，通知刷新列表
     * @param themeLists
     * @return null
     */
    private ArrayList downloadBitmaps(ArrayList... themeLists) {
        // Synchronized on the task, so only one call of downloadBitmaps on the same instance runs
        // at a time.
        synchronized (this) {
        	//获取第0条themeLists的数据
            ArrayList themeItems = themeLists[0];
            //获取list的长度即theme个数
            int listSize = themeItems.size();
            //从适配器中当前下载位置开始遍历列表，
            for (int i = this.adapter.downloadIndex; (i < listSize) && !this.stopped; i++) {
                Log.v("OnlineListAdapter", "mStopDownload = "
                        + this.adapter.stopDownload);
                //判断是否停止下载
                if (this.adapter.stopDownload) {
                    return null;
                }
                // A negative downloadIndex ends the task at once without loading anything.
                if (i < 0) {
                    return null;
                }
                //解析当前item的数据
                if (themeItems.size() > i) {
                	//如果没有值（下标越界）
                    if (i < 0) {
                        return null;
                    }
                    ThemeInfo info;
                    info = (ThemeInfo) themeItems.get(i);
                    
                    // loadBitmap receives the adapter's cache map, which every task of that
                    // adapter shares.
                    String url = info.getThumbnailUrl();
                    
                    //调用下载图片的方法
                    Bitmap bmp = NetworkUtilities.loadBitmap(this.adapter.context,url, this.adapter.cache);
                    //设置bitmap到info
                    info.setThumbnail(bmp);
                }
                // Removing pending what 0 messages before sending keeps at most one refresh
                // queued, so 12 thumbnails loaded quickly may cause fewer than 12 redraws.
                Message msg = this.adapter.refreshHandler.obtainMessage(0);
                this.adapter.refreshHandler.removeMessages(0);
                this.adapter.refreshHandler.sendMessageDelayed(msg, 0);
            }
            return null;
        }
    }
    
    
    
    /******************继承方法***********************************/
    
    
    
    @Override
    //在后台的时候，下载图片数据
    protected final Object doInBackground(Object... params) {
        return downloadBitmaps((ArrayList[]) params);
    }
    
    
    
    /**
     * 取消状态
     */
    @Override
    protected final void onCancelled() {
        this.stopped = true;
    }

    @Override
    //结束时，数据更新，移除此任务
    protected final void onPostExecute(Object result) {
        // Runs on the main thread after the loop, redrawing once more and dropping this task from
        // downloadTasks so that clear no longer tries to cancel it.
        this.adapter.notifyDataSetChanged();
        this.adapter.downloadTasks.remove(this);
    }

    
    /**
     * 准备状态
     */
    @Override
    protected final void onPreExecute() {
    	
    }
    

    @Override
    protected final void onProgressUpdate(Object... values) {
    }
    
}
