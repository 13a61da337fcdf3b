/*
 * Holds the state of one page in the thumbnail view: ids, the views showing it, its snapshot
 * bitmap, a pending item animation and the pivot that ThumbnailAnimatorUpdater uses. Numeric
 * fields start at -1 or 0 and object fields at null until set.
 */
package com.vivo.launcher.classic;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.vivo.launcher.DragStateListener;

public final class ThumbnailData implements DragStateListener {
    long pageId = -1;
    int position = -1;
    ThumbnailPage pageView = null;
    ThumbnailItem itemView = null;
    Bitmap thumbnail = null;
    int pageIndex = -1;
    boolean selected = false;
    Animation animation = null;
    boolean isAnimating = false;
    int pivotX = 0;
    int pivotY = 0;
    CellLayout cellLayout = null;

    public ThumbnailData(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Drag state is stored only as the selected flag.
     */
    @Override
    public final void setDragging(boolean isSelected) {
        this.selected = isSelected;
    }
}
