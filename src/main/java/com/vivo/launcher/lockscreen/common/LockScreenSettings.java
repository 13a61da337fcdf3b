/*
 * Supplies the head portrait's file path and the Settings.System keys for the head name,
 * signature, signature font and signature colour, and reads a key with a fallback.
 */
package com.vivo.launcher.lockscreen.common;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * Where the lock screen's head portrait, name and signature are kept.
 */
public final class LockScreenSettings {
    private static final String ICON_DIRECTORY = "lockscreen_icon";

    public static String getIconDirectory() {
        // Both path methods end in ICON_DIRECTORY, so renaming it changes both the fixed absolute
        // directory and the files-dir based portrait path.
        return "/data/data/com.vivo.launcher/files/" + ICON_DIRECTORY;
    }

    public static String getIconPath(Context context) {
        return new File(new File(context.getFilesDir(), ICON_DIRECTORY), "head_portrait.png").getPath();
    }

    public static String getHeadNameKey(Context context) {
        // The key getters ignore the context and return constant names.
        return "lock_screen_custom_head_portrait_name_string_launcher_id";
    }

    public static String getSignatureKey(Context context) {
        return "lock_screen_custom_signature_name_string_launcher_id";
    }

    public static String getSignatureFontKey(Context context) {
        return "lock_screen_custom_signature_font_name_string_launcher_id";
    }

    public static String getSignatureColorKey(Context context) {
        return "lock_screen_custom_signature_color_name_string_launcher_id";
    }

    /**
     * The stored value, or the default when none is stored or the custom values were cleared.
     */
    public static String getValue(String key, String defaultValue, Context context) {
        // The cleared flag overrides every stored value: while it is 1, each key reads as its
        // default.
        if (Settings.System.getInt(context.getContentResolver(), "lock_screen_custom_settings_value_cleared", 0) == 1) {
            return defaultValue;
        }
        String value = Settings.System.getString(context.getContentResolver(), key);
        // An unset key reads as null and maps to the default, while a stored empty string is
        // returned unchanged.
        return value == null ? defaultValue : value;
    }
}
