package com.vivo.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap as a drawable where no Resources are at hand.
 */
public class BitmapIconDrawable extends BitmapDrawable {
    public BitmapIconDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
