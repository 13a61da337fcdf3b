/*
 * A page transform that swings pages around a pivot far below them, writing rotation, pivot and
 * translation into the inherited state.
 */
package com.vivo.launcher.classic.pagetransform;

import android.view.View;

import com.vivo.launcher.classic.pagetransform.TransformState;
import com.vivo.launcher.classic.transition.ViewTransforms;

/**
 * 该变体类实现了2D 旋转效果
 */
public final class Rotate2DEffect
    extends PageTransform
{

    public Rotate2DEffect()
    {
        transformType = "2D";
    }

    @Override
    public final boolean isTransformed()
    {
        return true;
    }

    @Override
    public final boolean transformPage(int pageIndex, boolean overscrollLeft,
            boolean overscrollRight, float left, View view, float scale)
    {
        int width = view.getWidth();
        int height = view.getHeight();
        // 45 degrees per full page offset: left 0.5 turns the page by −22.5°.
        state.rotation = 45F * -left;
        float px = (float)width / 2.0F;
        state.pivotX = ViewTransforms.pivotScaledX(view, px);
        // The pivot sits twice the larger side below the top, so the page moves along a wide arc.
        float py = (float)(height <= width ? width : height) * 2.0F;
        state.pivotY = ViewTransforms.pivotScaledY(view, py);

        if(orientation == 0 && !overscrollLeft && !overscrollRight)
            state.translateX = (float)width * left * view.getScaleX();
        state.useMatrix = true;

        if(overscroll && Math.abs(left) >= 0.9F)
        {
            // Near the end of an overscroll, the rotation and shift shrink by (1 − scale) and
            // reach zero at scale 1.
            state.rotation *= 1.0F - scale;
            if(orientation == 0 && !overscrollLeft && !overscrollRight)
            {
                float tmp = state.translateX;
                state.translateX = (float)tmp * (1.0F - scale);
            }
        }
        return true;
    }
}
