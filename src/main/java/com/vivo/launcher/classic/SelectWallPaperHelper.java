package com.vivo.launcher.classic;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the wallpaper that goes with a page of the colour wheel. A theme may bring one for each
 * page as launcher/colorwheel_PAGE.jpg; without it the wallpaper stays as it is.
 */
public final class SelectWallPaperHelper {
    private final Context context;

    SelectWallPaperHelper(Context context) {
        this.context = context;
    }

    public final void selectWallpaper(int page) {
        File file = new File("/data/data/com.vivo.launcher/theme/launcher/colorwheel_" + page + ".jpg");
        if (!file.exists()) {
            return;
        }
        try {
            InputStream stream = new FileInputStream(file);
            try {
                context.setWallpaper(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.w("SelectWallPaperHelper", "wallpaper of page " + page + " not set", e);
        }
    }
}
