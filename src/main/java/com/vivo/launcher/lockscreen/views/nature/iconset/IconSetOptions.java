package com.vivo.launcher.lockscreen.views.nature.iconset;

import com.vivo.launcher.R;

/**
 * The signature colours and fonts the head-portrait editor offers, in the order of its colour
 * views and font rows.
 */
public final class IconSetOptions {
    public static final String[] colorHexValues = {
            "#ffffff", "#ffe14d", "#ff9933", "#ff4d4d", "#66cc66", "#4da6ff", "#000000"
    };
    public static final String[] fontNames = {
            "/system/fonts/DroidSans.ttf", "/system/fonts/DroidSans-Bold.ttf"
    };
    public static final int[] fontResIds = {
            R.string.lk_font_regular, R.string.lk_font_bold
    };

    public static String colorAt(int position) {
        return colorHexValues[Math.max(0, Math.min(position, colorHexValues.length - 1))];
    }

    public static String fontAt(int position) {
        return fontNames[Math.max(0, Math.min(position, fontNames.length - 1))];
    }

    /** The position of the colour, 0 when it is not offered. */
    public static int indexOfColor(String color) {
        for (int i = 0; i < colorHexValues.length; i++) {
            if (colorHexValues[i].equalsIgnoreCase(color)) {
                return i;
            }
        }
        return 0;
    }

    /** The position of the font, 0 when it is not offered. */
    public static int indexOfFont(String font) {
        for (int i = 0; i < fontNames.length; i++) {
            if (fontNames[i].equals(font)) {
                return i;
            }
        }
        return 0;
    }
}
