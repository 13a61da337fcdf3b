package com.vivo.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Icons fetched from the network for downloads, in memory, by encoded URL.
 */
public final class BitmapCache {
    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /** The key of a URL: the URL encoded as one file-name-safe string. */
    public static String encodeKey(String url) {
        return URLEncoder.encode(url);
    }

    public Bitmap get(String key) {
        synchronized (bitmaps) {
            return bitmaps.get(key);
        }
    }

    public void put(String key, Bitmap bitmap) {
        synchronized (bitmaps) {
            bitmaps.put(key, bitmap);
        }
    }

    /** The platform's icon for an app that has none yet. */
    public Drawable getDefaultDrawable() {
        return Resources.getSystem().getDrawable(android.R.mipmap.sym_def_app_icon, null);
    }
}
