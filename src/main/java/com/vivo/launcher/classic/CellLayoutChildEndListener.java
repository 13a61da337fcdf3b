/*
 * Finishes one child's reorder animation. Unless the animation was cancelled, it marks the child's
 * layout params repositionable and requests layout. Either way, it then drops the params' entry
 * from the layout's reorderAnimators map.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CellLayoutChildEndListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    /**
     * Set by onAnimationCancel. Android still calls onAnimationEnd after a cancel, so this flag is
     * what skips the reposition step.
     */
    boolean cancelled;
    private final CellLayout.LayoutParams params;
    private final View view;

    CellLayoutChildEndListener(CellLayout cellLayout, CellLayout.LayoutParams layoutparams,
                               View view1) {
        super();
        cancelled = false;
        layout = cellLayout;
        params = layoutparams;
        view = view1;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            params.canReposition = true;
            view.requestLayout();
        }
        if (layout.reorderAnimators.containsKey(params)) {
            layout.reorderAnimators.remove(params);
        }
    }
}
