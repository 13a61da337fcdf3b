package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wallpaper server's answers. Streams are opened with NetworkUtilities.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** The whole stream as UTF-8 text, or "" when it cannot be read. The caller closes it. */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
