/*
 * Serializable title and URL pair for one online wallpaper. OnlineWallpaperRow shows the title and
 * uses it as the thumbnail cache key, and lists of these pass between screens in Intent extras.
 * Both fields start as empty strings.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import java.io.Serializable;

public final class WallpaperLink implements Serializable {
    private String title = "";
    private String url = "";

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public WallpaperLink() {
    }

    public WallpaperLink(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
