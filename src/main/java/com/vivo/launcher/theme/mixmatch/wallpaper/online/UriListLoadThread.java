/*
 * Runs the first load of the selected tab on a plain thread, only while that tab's refresh flag is
 * false. It sets the flag at once so later runs for the tab do nothing, then fetches and parses
 * JSON the way UriListLoadTask does. If the tab ends up with thumbs, it calls requestThumbLoad. If
 * it has none, it clears the flag so a later run can retry and sends 1002.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

final class UriListLoadThread extends Thread {
    final WallpaperOnlineThumb thumb;

    UriListLoadThread(WallpaperOnlineThumb wallpaperOnlineThumb) {
        this.thumb = wallpaperOnlineThumb;
    }

    @Override
    public final void run() {
        WallpaperLog.log("WallpaperOnlineThumb", "mPaperUriList.get(mTabIndex) start=" + ((String) this.thumb.previewPaths.get(this.thumb.selectedIndex)));
        if (!((Boolean) this.thumb.refreshFlags.get(this.thumb.selectedIndex)).booleanValue()) {
            // The tab index is captured once, so the writes below stay on this tab even if the
            // selection changes mid-run.
            int tabIndex = this.thumb.selectedIndex;
            this.thumb.refreshFlags.set(tabIndex, true);
            String JsonString2 = WallpaperUtils.fetchJsonString(this.thumb, (String) this.thumb.previewPaths.get(tabIndex));
            // If the fetch fails, thumbs from an earlier load still count as success.
            if (JsonString2 == null || JsonString2.equals("")) {
                if (((ArrayList) this.thumb.thumbLists.get(tabIndex)).size() > 0) {
                    this.thumb.requestThumbLoad(tabIndex);
                    return;
                }
                this.thumb.refreshFlags.set(tabIndex, false);
                this.thumb.handler.sendEmptyMessage(1002);
            } else if (this.thumb.thumbLists.size() != 0) {
                ArrayList thumbList = (ArrayList) this.thumb.thumbLists.get(tabIndex);
                String result = WallpaperUtils.parseWallpaperPage(JsonString2, thumbList);
                // An empty result and "err" both count as a failed parse.
                if (!"".equals(result) && !"err".equals(result)) {
                    this.thumb.previewPaths.set(tabIndex, result);
                    WallpaperLog.log("WallpaperOnlineThumb", "mPaperUriList.get(tabIndex) end=" + ((String) this.thumb.previewPaths.get(tabIndex)));
                    this.thumb.requestThumbLoad(tabIndex);
                } else if (((ArrayList) this.thumb.thumbLists.get(tabIndex)).size() > 0) {
                    this.thumb.requestThumbLoad(tabIndex);
                } else {
                    this.thumb.refreshFlags.set(tabIndex, false);
                    this.thumb.handler.sendEmptyMessage(1002);
                }
            }
        }
    }
}
