package com.vivo.launcher.theme.classictheme;

/**
 * Image sizes for theme pictures on this screen, as ThemeImageCache.getThumbnailSize picks them:
 * list thumbnails and full preview pages.
 */
public class ScreenMetrics {
    public int thumbWidth;
    public int thumbHeight;
    public int previewWidth;
    public int previewHeight;

    /** The width of a preview page. */
    public int getWidth() {
        return previewWidth;
    }

    /** The height of a preview page. */
    public int getHeight() {
        return previewHeight;
    }

    public int getThumbnailWidth() {
        return thumbWidth;
    }

    public int getThumbnailHeight() {
        return thumbHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
