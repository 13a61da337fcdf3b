package com.vivo.launcher.theme.mixmatch.wallpaper;

/**
 * Asked to let the user pick a picture from the gallery.
 */
public interface GalleryListener {
    void openGallery();
}
