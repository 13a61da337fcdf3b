/*
 * Target that reports whether drops are enabled and handles a dropped item's view.
 */
package com.vivo.launcher.spirit;

import android.view.View;

public interface DropTarget {
    boolean isDropEnabled();

    boolean onDrop(View dragView, ItemInfo info);
}
