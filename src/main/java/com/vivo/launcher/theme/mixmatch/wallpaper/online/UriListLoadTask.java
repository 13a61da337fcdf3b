/*
 * Loads the next batch for the selected tab in the background. It fetches JSON from that tab's
 * stored path, parses it into the tab's thumb list, and stores the string the parser returns as
 * the tab's new path. It then posts 1003 on success, or 1004 after 800 ms on failure.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.AsyncTask;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

final class UriListLoadTask extends AsyncTask {
    final WallpaperOnlineThumb thumb;

    private UriListLoadTask(WallpaperOnlineThumb wallpaperOnlineThumb) {
        this.thumb = wallpaperOnlineThumb;
    }

    /**
     * The byte argument is ignored; this is the only constructor visible outside the class.
     */
    UriListLoadTask(WallpaperOnlineThumb wallpaperOnlineThumb, byte b) {
        this(wallpaperOnlineThumb);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        int i = -1;
        String JsonString = WallpaperUtils.fetchJsonString(this.thumb, (String) this.thumb.previewPaths.get(this.thumb.selectedIndex));
        // A missing or empty response fails at once and leaves the list and path unchanged.
        if (JsonString == null || JsonString.equals("")) {
            return -1;
        }
        ArrayList thumbList = (ArrayList) this.thumb.thumbLists.get(this.thumb.selectedIndex);
        String result = WallpaperUtils.parseWallpaperPage(JsonString, thumbList);
        // The parser signals failure with "err"; the stored path is then kept for the next
        // attempt.
        if (!"err".equals(result)) {
            i = 0;
        }
        if (i != -1) {
            this.thumb.previewPaths.set(this.thumb.selectedIndex, result);
        }
        return Integer.valueOf(i);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer num = (Integer) result;
        if (num.intValue() == -1) {
            this.thumb.handler.sendEmptyMessageDelayed(1004, 800L);
        } else {
            this.thumb.handler.sendEmptyMessage(1003);
        }
        super.onPostExecute(num);
    }
}
