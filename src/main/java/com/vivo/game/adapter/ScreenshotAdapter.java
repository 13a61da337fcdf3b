/*
 * Shows each screenshot URL in a plain ImageView built in code, at a fixed height taken from
 * resources. A placeholder shows until the ImageLoader fills in the picture.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * The screenshots of a game, one picture each.
 */
public class ScreenshotAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private ArrayList<String> urls = new ArrayList<String>();

    public ScreenshotAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setUrlList(ArrayList<String> urls) {
        // The given list is kept as it is, not copied, so later changes to it show only after
        // another notifyDataSetChanged.
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.game_screenshot_height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        // Width wraps content, and adjustViewBounds keeps the picture's aspect ratio at the fixed
        // height.
        view.setAdjustViewBounds(true);
        // Resetting to the placeholder first keeps a recycled view from showing the previous
        // screenshot while the new one loads.
        view.setImageResource(R.drawable.game_screenshot_default);
        imageLoader.loadImage(new ImageRequest(urls.get(position), view, context, 2, null));
        return view;
    }
}
