/*
 * Holds one entry's display data: key, title, preview bitmap, order, cell span and the component
 * it configures, with a readable dump for logging.
 */
package com.vivo.launcher.classic;

import android.content.ComponentName;
import android.graphics.Bitmap;

public final class AppItemInfo {
    /**
     * -1 marks callback and layoutId as not set.
     */
    private static int defaultId = -1;
    public int callback = defaultId;
    public ComponentName componentName;
    public String key;
    public int layoutId = defaultId;
    public int order;
    public Bitmap previewImage;
    /**
     * A new entry takes a 1x1 cell until its span is assigned.
     */
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;

    @Override
    public final String toString() {
        // The component name is printed under the label "configure".
        return super.toString() + ", key is " + this.key + ", layoutId is " + this.layoutId + ", callback = " + this.callback + ", previewImage = " + this.previewImage + ",title = " + this.title + ", spanX = " + this.spanX + ", spanY = " + this.spanY + ", order = " + this.order + ", configure = " + this.componentName;
    }
}
