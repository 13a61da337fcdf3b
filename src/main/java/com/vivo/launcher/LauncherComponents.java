package com.vivo.launcher;

import android.content.ComponentName;
import android.os.Build;

/**
 * Activities that the launcher starts by name, and the ones it keeps out of its app list.
 */
public final class LauncherComponents {
    private static final String PACKAGE = "com.vivo.launcher";

    public static final ComponentName LAUNCHER_COMPONENT = new ComponentName(PACKAGE, PACKAGE + ".Launcher");
    public static final ComponentName THEME_TAB_COMPONENT =
            new ComponentName(PACKAGE, PACKAGE + ".theme.VivoThemeTabActivity");
    public static final ComponentName THEME_COMPONENT = THEME_TAB_COMPONENT;
    public static final ComponentName WALLPAPER_COMPONENT =
            new ComponentName(PACKAGE, PACKAGE + ".theme.mixmatch.wallpaper.Wallpaper");
    public static final ComponentName APP_STORE_COMPONENT =
            new ComponentName(PACKAGE, "com.evmerel.appstore.ui.AppStore");
    public static final ComponentName FEEDBACK_COMPONENT =
            new ComponentName(PACKAGE, PACKAGE + ".settings.UserFeedbackActivity");
    public static final ComponentName FLASH_SETTINGS_COMPONENT =
            new ComponentName("com.bbkflashlight", "com.bbkflashlight.FlashlightActivity");

    /** Platforms before hardware layers draw scaled pages through an offscreen bitmap. */
    public static boolean needsCompatMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;

    private LauncherComponents() {
    }
}
