package com.vivo.launcher.classic;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Holds a bitmap through a {@link WeakReference} when it is large and a
 * {@link SoftReference} otherwise.
 */
public final  class IconHolder {

  // Pixel count above which the bitmap is held weakly
  private static final long BITMAP_WEAK_KEY_MEM_THRESHOLD = 4096;

  /**
   * The threshold counts pixels, not bytes. A 64x64 bitmap (4096) is held softly, while 65x64
   * (4160) is held weakly.
   */
  private Reference bitmapRef;

  private int useCount = 0;

  private long lastUsed = Long.MIN_VALUE;

  public IconHolder(Bitmap bitmap) {
    setBitmap(bitmap);

    // The use count starts at 1 for the creating caller.
    useCount = 1;
  }

  public Bitmap getBitmap(){
    return (Bitmap) bitmapRef.get();
  }

  public void setBitmap(Bitmap bitmap){
    // A null bitmap counts as size 0 and is wrapped softly, so getBitmap then returns null.
    final int bitmapSize = (bitmap != null) ? (bitmap.getWidth() * bitmap.getHeight()) : 0;

    if (bitmapSize > BITMAP_WEAK_KEY_MEM_THRESHOLD) {
      // Large bitmaps are held weakly
      bitmapRef = new WeakReference<Bitmap>(bitmap);
    } else {
      // Small bitmaps are held softly
      bitmapRef = new SoftReference<Bitmap>(bitmap);
    }
  }

}
