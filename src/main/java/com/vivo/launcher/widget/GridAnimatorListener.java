/*
 * Cleans up after a grid child's position animation: when the animation ends normally its layout
 * params are unlocked and the view asks for layout again, and in every case the params' entry is
 * removed from the grid's runningAnimators map.
 */
package com.vivo.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class GridAnimatorListener extends AnimatorListenerAdapter {

    final MiniGrid grid;

    private final MiniGrid.LayoutParams params;
    private final View view;
    boolean cancelled;

    GridAnimatorListener(MiniGrid miniGrid, MiniGrid.LayoutParams layoutParams,
            View target) {
        cancelled = false;
        grid = miniGrid;
        params = layoutParams;
        view = target;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag only decides what the
        // end callback skips.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            params.locked = false;
            view.requestLayout();
        }
        if (((MiniGrid) (grid)).runningAnimators.containsKey(params)) {
            ((MiniGrid) (grid)).runningAnimators.remove(params);
        }
    }
}
