/*
 * Wraps a ValueAnimator in a Runnable so starting it can be deferred to whatever later runs this
 * object.
 */
package com.vivo.launcher.widget;

import android.animation.ValueAnimator;

final class GridAnimationStarter implements Runnable {

    final MiniGrid grid;

    private final ValueAnimator animator;

    GridAnimationStarter(MiniGrid miniGrid, ValueAnimator valueAnimator) {
        grid = miniGrid;
        animator = valueAnimator;
    }

    @Override
    public final void run() {
        animator.start();
    }
}
