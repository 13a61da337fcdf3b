/*
 * Implementers receive one call per title-bar button: back, cancel or OK.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

/**
 * Buttons of WallpaperCropImageTitleBar.
 */
public interface WallpaperCropActionListener {
    void onBackClick();

    void onCancelClick();

    void onOkClick();
}
