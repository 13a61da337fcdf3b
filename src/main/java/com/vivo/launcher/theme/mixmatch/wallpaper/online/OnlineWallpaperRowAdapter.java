/*
 * Shows WallpaperLink entries in a list, three per row. Each getView builds a new
 * OnlineWallpaperRow and loads its cached thumbnails at once. The list rows are disabled, so taps
 * reach only each cell's own click listener.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class OnlineWallpaperRowAdapter extends BaseAdapter {
    private int count = 0;
    private Context context = null;
    private ArrayList items = new ArrayList();
    private int type = 1;

    @Override
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Disabled rows stop the list's own selection from competing with the cell clicks.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    public OnlineWallpaperRowAdapter(Context c, int mode, ArrayList paths) {
        this.context = c;
        this.type = mode;
        this.items = paths;
        // Rows are whole groups of three, e.g. 9 and 10 entries both give 3 rows. Each row reads
        // three entries.
        this.count = this.items.size() / 3;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    /**
     * convertView is ignored, so every call builds a new row with all its views.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OnlineWallpaperRow row = new OnlineWallpaperRow(this.context, this.type, this.items, position);
        row.loadThumbnails(position);
        return row;
    }
}
