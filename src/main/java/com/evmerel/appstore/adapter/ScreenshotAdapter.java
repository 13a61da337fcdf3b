/*
 * Supplies one gallery item per screenshot URL in its list. getView inflates the item layout only
 * when no view is passed in and keeps a ScreenshotHolder in the view's tag. On every call it
 * starts an asynchronous ImageLoadTask into the holder's ImageView. Item ids are simply positions.
 */
package com.evmerel.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class ScreenshotAdapter extends BaseAdapter {
    private Context context;
    private List urls;

    public ScreenshotAdapter(Context context) {
        this.context = context;
        this.urls = new ArrayList();
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show up in the next
     * getCount and getView calls.
     */
    public final void setUrls(List urls) {
        this.urls = urls;
    }

    @Override
    public final int getCount() {
        return this.urls.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.urls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        String imageLink = (String) this.urls.get(position);
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.package_screenshot_gallery_item, parent, false);
            ScreenshotHolder holder = new ScreenshotHolder((byte) 0);
            holder.icon = (ImageView) view.findViewById(R.id.screen_shot_item_icon);
            view.setTag(holder);
        }

        ScreenshotHolder holder = (ScreenshotHolder) view.getTag();
        // Every call starts a new image load. A recycled view's earlier load is cancelled first, so
        // it cannot finish last and show the wrong screenshot.
        if (holder.imageTask != null) {
            holder.imageTask.cancel(true);
        }
        ImageLoadTask imageTask = new ImageLoadTask(imageLink, holder.icon, this.context, 4);
        holder.imageTask = imageTask;
        AsyncTaskUtils aht = new AsyncTaskUtils();
        AsyncTaskUtils.executeTask(imageTask);

        return view;
    }
}
