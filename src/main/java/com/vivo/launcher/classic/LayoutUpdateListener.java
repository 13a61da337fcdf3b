/*
 * Requests a new layout of the resize frame on every animator frame, so each frame triggers a
 * layout pass.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class LayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AppWidgetResizeFrame target;

    LayoutUpdateListener(AppWidgetResizeFrame target) {
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        target.requestLayout();
    }
}
