/*
 * Soft reference to a bitmap that also carries its cache key, so a cache draining the reference
 * queue can find and remove the matching map entry.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public final class KeyedSoftRef extends SoftReference {
    private String key;

    public KeyedSoftRef(Bitmap bmp, ReferenceQueue q, String key) {
        super(bmp, q);
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
