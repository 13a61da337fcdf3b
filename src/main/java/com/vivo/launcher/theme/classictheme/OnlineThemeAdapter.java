/*
 * Backs the online theme grid with a ThemeInfo list supplied by the caller and drives thumbnail
 * downloads for it. A download message with what 1, delivered on the main looper by
 * AdapterMessageHandler, starts a ThumbnailLoadTask from the index in arg1. That task fills in
 * thumbnails and posts refreshes through refreshHandler, and getView draws each item with its
 * thumbnail and a state flag. clear stops the downloads, recycles the thumbnails and empties the
 * list.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在线主题列表的Adapter
 *
 */
public final class OnlineThemeAdapter extends ArrayAdapter {
	/**
	 * Turns what 0 messages from ThumbnailLoadTask into notifyDataSetChanged calls.
	 */
	RefreshHandler refreshHandler;
	/**
	 * Holds the caller's list itself, not a copy, so clear empties it for the caller too.
	 */
	private ArrayList themes;
	private LayoutInflater inflater;
	/**
	 * Running thumbnail load tasks.
	 */
	ArrayList downloadTasks = new ArrayList();
	/**
	 * Index from which thumbnails are downloaded.
	 */
	int downloadIndex;
	/**
     * Cache passed to the bitmap loader.
     */
	HashMap cache = new HashMap();
	protected Context context;
	protected AdapterMessageHandler handler = null;
	/**
	 * Set by clear and checked by ThumbnailLoadTask before each item, so a running loop returns
	 * early.
	 */
	boolean stopDownload = false;
    

    /**
     * 构造ThemeList的Adapter
     * @param c
     * @param data
     */
    OnlineThemeAdapter(Context c, ArrayList data) {
        // Resource 0 is passed because getView builds ThemeListItem views itself, and getCount and
        // getItem read themes instead of ArrayAdapter's own list.
        super(c, 0);
        this.themes = data;
        this.inflater = LayoutInflater.from(c);
        this.context = c;
        this.handler = new AdapterMessageHandler(this,c.getMainLooper());
        this.refreshHandler = new RefreshHandler(this,(byte) 0);
    }

    

    
    
    
    /******************自定义函数***********************************/
    
    
    
    
    /**
     * 通过Index获取ThemeInfo
     * @param index
     * @return themeInfo
     */
    private ThemeInfo getThemeAt(int index) {
        return (ThemeInfo) this.themes.get(index);
    }

    /**
     * 处理下载消息
     * @param msg
     */
    public final void onDownloadMessage(Message msg) {
        // Only what 1 is handled: obj must be the theme list and arg1 the first index to download.
        // For example, arg1 12 with 24 items loads thumbnails 12 to 23.
        if (msg.what == 1) {
            ArrayList themeItems = (ArrayList) msg.obj;
            // Stored on the adapter because ThumbnailLoadTask reads downloadIndex as its loop
            // start instead of taking it as a parameter.
            this.downloadIndex = msg.arg1;
            Log.v("OnlineListAdapter", "downloadIndex = " + this.downloadIndex);
            // A null list or a negative index starts no task.
            if ((themeItems != null) && (this.downloadIndex >= 0)) {
            	//对ThumbnailLoadTask进行初始化
                ThumbnailLoadTask thumbTask = new ThumbnailLoadTask(this, (byte) 0);
                //对ThumbnailLoadTask进行执行
                thumbTask.execute(new ArrayList[] { themeItems });
                //添加ThumbnailLoadTask到DownloadTask的最后一项
                this.downloadTasks.add(thumbTask);
            }
        }
    }

    /**
     * 清空适配器，并且回收ArrayList<ThemeInfo>中的Bitmap
     */    
    @Override
    public final void clear() {
        // Raised first, so a ThumbnailLoadTask still looping returns at its next item check.
        this.stopDownload = true;
        // The count is taken while themes still holds the items; each non-null thumbnail is
        // recycled.
        int downloadingCount = getCount();
        for (int i = 0; i < downloadingCount; i++) {
        	//初始化bitmap取到第i项的themeInfo的thumbnail
            Bitmap bmp = getThemeAt(i).getThumbnail();
            if (bmp != null) {
            	Log.v("OnlineListAdapter", "online theme bitmap recycle");
                bmp.recycle();   
            }
        }
        int tasksCount = downloadTasks.size();
        for (int i = 0; i < tasksCount; i++) {
        	//循环取得downloadTasks的第i项ThumbnailLoadTask
            ThumbnailLoadTask task = (ThumbnailLoadTask) this.downloadTasks
                    .get(i);
            // Tasks already cancelled are skipped; cancel(true) also asks AsyncTask to interrupt
            // the running thread.
            if (!task.isCancelled()) {
            	//任务取消，将不再显示下载数据
                task.cancel(true);
            }
        }
        // Empties themes so getCount reports no items, then clears ArrayAdapter's internal list.
        this.themes.clear();
        super.clear();
    }

    
    
    /******************继承方法***********************************/
    
    
    
    
    
    @Override
    public final int getCount() {
        return this.themes.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the ThemeInfo; a position out of range throws from the ArrayList lookup.
        return getThemeAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 载入下一个显示条目的视图，
     * 如果视图是ThemeListItem的实例并且position小于当前themes的长度
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (convertView == null) {
            result = new ThemeListItem(this.context);
        } else {
            result = convertView;
        }
        if (result instanceof ThemeListItem) {
            // A position at or past the list end leaves the reused view as it was.
            if (position < this.themes.size()) {
                ThemeListItem item = (ThemeListItem) result;
                //get current position's theme name ,version,author...
                String name = ((ThemeInfo) this.themes.get(position)).getName();
                String version = ((ThemeInfo) this.themes.get(position)).getVersion();
                String author = ((ThemeInfo) this.themes.get(position)).getAuthor();
                String id = ((ThemeInfo) this.themes.get(position)).getThemeId();
                //set the theme name
                item.setTitle(name);
                //get and set the theme thumbnail bitmap
                Bitmap b = ((ThemeInfo) this.themes.get(position)).getThumbnail();
                // Selected takes precedence over using: a theme both selected and in use gets flag
                // 4, one only in use gets 3, and any other gets 1. The thumbnail stays null until
                // ThumbnailLoadTask sets it.
                if (((ThemeInfo) this.themes.get(position)).isSelected()) {
                	//theme state is using
                    item.setPreviewBitmapAndFlag(b,
                                4);
                } else if (((ThemeInfo) this.themes.get(position)).isUsing()) {
                    item.setPreviewBitmapAndFlag(b, 3);
                } else {
                    item.setPreviewBitmapAndFlag(b, 1);
                }
            }
        }
        return result;
    }
}
