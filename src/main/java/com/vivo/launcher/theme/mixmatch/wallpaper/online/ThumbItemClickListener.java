/*
 * Sends a grid tap to WallpaperOnlineThumb.openPreview with the tapped position; the view and row
 * id are ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.view.View;
import android.widget.AdapterView;

final class ThumbItemClickListener implements AdapterView.OnItemClickListener {
    final WallpaperOnlineThumb thumb;

    ThumbItemClickListener(WallpaperOnlineThumb wallpaperOnlineThumb) {
        this.thumb = wallpaperOnlineThumb;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.thumb.openPreview(position);
    }
}
