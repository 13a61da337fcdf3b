/*
 * Moves a grid child between two points while a ValueAnimator runs, writing the blended position
 * into its layout params and requesting layout on every frame.
 */
package com.vivo.launcher.widget;

import android.animation.ValueAnimator;
import android.view.View;

final class GridAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MiniGrid grid;

    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;
    private final View view;
    private final MiniGrid.LayoutParams params;

    GridAnimatorUpdateListener(MiniGrid miniGrid, MiniGrid.LayoutParams layoutParams, int fromX, int toX, int fromY, int toY, View target) {
        grid = miniGrid;
        params = layoutParams;
        startX = fromX;
        endX = toX;
        startY = fromY;
        endY = toY;
        view = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = ((Float)valueAnimator.getAnimatedValue()).floatValue();
        // Linear blend truncated toward zero: fraction 0.25 going from 0 to 100 gives 25. The
        // animated value must be a Float, or the cast above fails.
        params.posX = (int)(fraction * (float)endX + (1.0F - fraction) * (float)startX);
        params.posY = (int)(fraction * (float)endY + (1.0F - fraction) * (float)startY);
        view.requestLayout();
    }
}
