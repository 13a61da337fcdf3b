package com.vivo.launcher.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * BasePagedView that can loop: page indices then run past both ends and wrap onto the children, one
 * lap being loopWidth. After each scroll, screenScrolled places the visible pages; by default it
 * moves a wrapped page to its lap and fades pages by their distance from the centre.
 */
public class PagedView extends BasePagedView {
    /**
     * When set, updateLayout has every Refreshable page reload.
     */
    protected boolean pagesRefreshable = true;
    protected boolean fadeAdjacentPages = true;
    protected int scrollOffsetX = 0;
    /**
     * Width of one lap over all the pages.
     */
    protected int loopWidth = 0;
    /**
     * First and last visible page index, filled by getVisiblePages.
     */
    protected int[] visiblePageRange = new int[] { -1, -1 };
    private boolean dataReady = false;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pages are placed by screenScrolled only once the data is ready.
     */
    public final void setDataReady() {
        dataReady = true;
        requestLayout();
    }

    public final void setPageLooping(boolean looping) {
        pageLooping = looping;
    }

    public final void updateLayout() {
        if (pagesRefreshable) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Refreshable) {
                    ((Refreshable) getChildAt(i)).onDataChanged();
                }
            }
        }
        requestLayout();
        if (dataReady) {
            screenScrolled(scrollOffsetX);
        }
        invalidate();
    }

    /**
     * Maps a page index of any lap onto its child: with 6 children, -1 gives 5 and 7 gives 1.
     */
    protected final int wrapIndex(int index, int count) {
        return count <= 0 ? 0 : Math.floorMod(index, count);
    }

    protected final int getPageWidth(int page) {
        View child = getChildAt(wrapIndex(page, getChildCount()));
        return child == null ? 0 : child.getMeasuredWidth();
    }

    /**
     * Scroll position of the child's own page, in the first lap.
     */
    protected final int getChildOffset(int page) {
        return getScrollForPage(page);
    }

    /**
     * Fills indices with the first and last page that overlap the view, or -1 and -1 with no
     * children. Without looping they stay within the children.
     */
    protected void getVisiblePages(int[] indices) {
        int count = getChildCount();
        int pageWidth = getWidth() + pageSetting;
        if (count == 0 || pageWidth <= 0) {
            indices[0] = -1;
            indices[1] = -1;
            return;
        }
        indices[0] = Math.floorDiv(scrollOffsetX, pageWidth);
        indices[1] = Math.floorDiv(scrollOffsetX + getWidth() - 1, pageWidth);
        if (!pageLooping) {
            indices[0] = Math.max(0, Math.min(indices[0], count - 1));
            indices[1] = Math.max(0, Math.min(indices[1], count - 1));
        }
    }

    protected void screenScrolled(int scrollX) {
        getVisiblePages(visiblePageRange);
        int count = getChildCount();
        int pageWidth = getWidth() + pageSetting;
        for (int j = visiblePageRange[0]; count > 0 && j <= visiblePageRange[1]; j++) {
            int page = wrapIndex(j, count);
            View child = getChildAt(page);
            int lapOffset = (j - page) / count * loopWidth;
            child.setTranslationX(lapOffset);
            if (fadeAdjacentPages && pageWidth > 0) {
                float distance = Math.abs(getChildOffset(page) + lapOffset - scrollX) / (float) pageWidth;
                child.setAlpha(Math.max(0.0F, 1.0F - distance));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffsetX = l;
        if (dataReady) {
            screenScrolled(l);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        loopWidth = getChildCount() * (r - l + pageSetting);
        scrollOffsetX = getScrollX();
        if (dataReady) {
            screenScrolled(scrollOffsetX);
        }
    }

    @Override
    SavedState createSavedState(Parcelable superState) {
        return new SavedState(superState);
    }

    public static class SavedState extends BasePagedView.SavedState {
        public static final Parcelable.Creator CREATOR = new PagedViewStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, byte unused) {
            super(in, unused);
        }
    }
}
