/*
 * A page transform that narrows a page horizontally as it scrolls off, anchored on the edge
 * nearest the neighbouring page, and writes the result into the inherited state.
 */
package com.vivo.launcher.classic.pagetransform;

import android.view.View;

import com.vivo.launcher.classic.pagetransform.TransformState;
import com.vivo.launcher.classic.transition.ViewTransforms;

public final class FadeSlideEffect
    extends PageTransform
{

    public FadeSlideEffect()
    {
        transformType = "2D";
    }

    @Override
    public final boolean isTransformed()
    {
        return true;
    }

    @Override
    public final boolean transformPage(int pageIndex, boolean overscrollLeft,boolean overscrollRight, 
            float left, View view, float scale)
    {
        int width;
        float pivotX;

        // Near the end of an overscroll, only a translation is set. With scaleX 1 the base term is
        // −currentPage, which is then scaled by (scale − 1) and left.
        if(overscroll && Math.abs(left) >= 0.9F)
        {
            float tmp = ((float)view.getMeasuredWidth() - (float)view.getMeasuredWidth() * view.getScaleX() - (float)(currentPage * 2)) / 2.0F;
            state.translateX = tmp * (scale - 1.0F) * left;
            state.useMatrix = true;
        } else
        {
            width = view.getWidth();
            if(left < 0.0F)
            {
                // The scale parameter is replaced here. left −0.25 gives scaleX 0.75 anchored at
                // the right edge; left 0.25 gives 0.75 anchored at the left edge.
                scale = left + 1.0F;
                pivotX = width;
            } else
            {
                scale = 1.0F - left;
                pivotX = 0.0F;
            }
            state.scaleX = scale;
            state.pivotX = ViewTransforms.pivotScaledX(view, pivotX);
            // Horizontal paging away from the edges adds a shift of width × left × scaleX.
            if(orientation == 0 && !overscrollLeft && !overscrollRight)
                state.translateX = (float)width * left * view.getScaleX();
            state.useMatrix = true;
        }
        return true;
    }
}
