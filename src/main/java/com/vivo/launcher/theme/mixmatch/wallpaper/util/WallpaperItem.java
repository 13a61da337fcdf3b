package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import java.io.Serializable;

/**
 * One wallpaper, local or online. It travels between screens in the "data" extra, so it is
 * Serializable. The id is also the key of the caches and the file name (id + ".jpg").
 */
public final class WallpaperItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String filePath;
    private String smallUrl;
    private String previewUrl;
    private String wallpaperUrl;
    private int position;
    private boolean downloaded;
    private boolean downloading;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getKey() {
        return id;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getPath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The thumbnail ("small") image. */
    public final String getImageUrl() {
        return smallUrl;
    }

    public final void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public final String getPreviewUrl() {
        return previewUrl;
    }

    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public final void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** The thumbnail grid marks downloaded wallpapers. */
    public final boolean isMarked() {
        return downloaded;
    }

    public final boolean isDownloading() {
        return downloading;
    }

    public final void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
