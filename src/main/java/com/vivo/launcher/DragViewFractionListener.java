/*
 * Copies each frame's animated fraction into DragView.fraction, which onDraw uses to cross-fade
 * from the drag bitmap to its overlay.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DragViewFractionListener implements ValueAnimator.AnimatorUpdateListener {
    final DragView dragView;

    DragViewFractionListener(DragView dragView) {
        this.dragView = dragView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.dragView.fraction = animation.getAnimatedFraction();
    }
}
