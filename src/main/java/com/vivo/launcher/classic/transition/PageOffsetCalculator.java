/*
 * Measures how far a page is scrolled from its resting place, as a fraction of its scaled width
 * plus gap, clamped to [-1, 1].
 */
package com.vivo.launcher.classic.transition;

import android.view.View;
import android.view.ViewGroup;

public final class PageOffsetCalculator {
    /**
     * Non-negative modulo, e.g. -1 with 3 children gives 2; zero children give 0.
     */
    private static int wrapIndex(int index, int count) {
        if (count == 0) {
            return 0;
        }
        return ((index % count) + count) % count;
    }

    public static float computeChildOffset(ViewGroup viewGroup, int scrollX, View view, int pageIndex, int gap, boolean looping, int spacing) {
        float scaleX = gap + (view.getScaleX() * view.getWidth());
        View view2;
        int childCount = viewGroup.getChildCount();
        float widthBefore = 0.0f;
        for (int i = 0; i < wrapIndex(pageIndex, childCount); i++) {
            view2 = viewGroup.getChildAt(wrapIndex(i, childCount));
            widthBefore += (view2.getScaleX() * ((float) view2.getMeasuredWidth())) + ((float) gap);
        }

        // Example: three 1000px pages, scale 1, gap 0, page 1, scrollX 1500 gives (1500-1000)/1000
        // = 0.5; when looping, page 4 adds one spacing to that start.
        return Math.max(Math.min(((float) (scrollX - (looping ? (((pageIndex - wrapIndex(pageIndex, childCount)) / childCount) * spacing) + ((int) widthBefore) : (int) widthBefore))) / scaleX, 1.0f), -1.0f);
    }
}
