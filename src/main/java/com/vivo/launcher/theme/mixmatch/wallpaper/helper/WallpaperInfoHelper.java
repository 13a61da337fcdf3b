package com.vivo.launcher.theme.mixmatch.wallpaper.helper;

import android.app.Activity;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

/**
 * Where the desktop wallpaper that was applied last comes from.
 */
public final class WallpaperInfoHelper {
    private WallpaperInfoHelper() {
    }

    /**
     * The file of the desktop wallpaper applied from the wallpaper folder, or "" when the built-in
     * default or a gallery picture was applied.
     */
    public static String getCurrentWallpaperPath(Activity activity) {
        String id = WallpaperUtils.getApplyWall(activity);
        if (id == null || id.equals("") || id.equals("0")) {
            return "";
        }
        return WallpaperUtils.getWallpaperDir(2) + id + ".jpg";
    }
}
