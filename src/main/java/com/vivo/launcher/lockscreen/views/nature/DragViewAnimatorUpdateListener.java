package com.vivo.launcher.lockscreen.views.nature;

import android.animation.ValueAnimator;

/**
 * Keeps the drag view's offset in sync with the running animation.
 */
final class DragViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DragView dragView;

    /**
     * Instantiates a new drag view animator update listener.
     * @param view the view
     */
    DragViewAnimatorUpdateListener(DragView view) {
        dragView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // holdCount mirrors the animated value as a non-negative whole pixel count, which the
        // touch code adds to drag distances.
        dragView.holdCount = Math.abs(((Float) animation.getAnimatedValue()).intValue());
    }
}
