/*
 * Data for one font row: its position, selection flag, label and font path.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

public final class FontItem {
    public int position;
    public boolean selected;
    public String displayName;
    public String fontPath;
}
