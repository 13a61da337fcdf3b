/*
 * Sets a drawable as a view's background through View.setBackground.
 */
package com.vivo.launcher.lockscreen;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundHelper {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
