/*
 * Per-frame listener that slides one child between two pixel positions. It stores the blended
 * position in the child's layout params, then requests layout.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

final class CellLayoutSlideListener implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout layout;
    private final CellLayout.LayoutParams params;
    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;
    private final View child;

    /**
     * Parameter order is startX, endX, startY, endY; swapping them reverses or skews the path.
     */
    CellLayoutSlideListener(CellLayout cellLayout, CellLayout.LayoutParams layoutparams,
                            int x1, int x2, int y1, int y2, View view) {
        layout = cellLayout;
        params = layoutparams;
        startX = x1;
        endX = x2;
        startY = y1;
        endY = y2;
        child = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
        // Fraction 0 gives the start, 1 the end; start 0, end 80, f 0.5 gives 40, truncated toward
        // zero by the int cast.
        params.pixelX = (int) ((1.0F - f) * (float) startX + f * (float) endX);
        params.pixelY = (int) ((1.0F - f) * (float) startY + f * (float) endY);
        child.requestLayout();
    }
}
