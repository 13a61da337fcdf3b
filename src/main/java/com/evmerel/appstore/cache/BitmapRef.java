/*
 * Holds one cached bitmap behind a collectable reference and counts its accesses; ImageCache keeps
 * these in its memory map, and setBitmap picks the reference kind from the pixel count.
 */
package com.evmerel.appstore.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public final class BitmapRef {
    /**
     * 此变量是负责内存缓存!
     */
    private Reference ref;
    private int accessCount = 0;
    private long lastAccess = Long.MIN_VALUE;

    /** 临界点 为4096像素 */
    private final static long CRITICAL_POINT = 1024 * 4;

    public BitmapRef(Bitmap b) {
        this.setBitmap(b);
        this.accessCount = 1;
    }

    public final Bitmap getBitmap() {
        Bitmap b = (Bitmap) ref.get();
        return b;
    }

    /**
     * 如果图片比较大,就使用WeakReference
     * 
     * 小一点的就使用SoftReference
     */
    public final void setBitmap(Bitmap b) {
        // Pixel count picks the reference kind: 64x64 gives 4096, which is not above the limit, so
        // a SoftReference is used; 65x64 gives 4160, so a WeakReference. A null bitmap counts as
        // 0.
        long size = b != null ? b.getWidth() * b.getHeight() : 0;
        if (size > CRITICAL_POINT) {
            ref = new WeakReference<Bitmap>(b);
        } else {
            ref = new SoftReference<Bitmap>(b);
        }
    }

    public final void markAccessed() {
        accessCount++;
        lastAccess = System.currentTimeMillis();
    }
}
