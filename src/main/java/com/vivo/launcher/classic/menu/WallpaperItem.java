package com.vivo.launcher.classic.menu;

import android.graphics.Bitmap;

/**
 * One entry of the wallpaper tab: type 1 is the built-in wallpaper (a drawable), type 2 a
 * downloaded file. name is its title and the key stored when it is applied.
 */
final class WallpaperItem {
    int type;
    String name;
    int resId;
    String path;
    Bitmap bitmap;
}
