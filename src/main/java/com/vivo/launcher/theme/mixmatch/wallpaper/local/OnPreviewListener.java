package com.vivo.launcher.theme.mixmatch.wallpaper.local;

/**
 * Told when the shown page of a local wallpaper pager is tapped.
 */
public interface OnPreviewListener {
    void onPreviewRequested();
}
