/*
 * When a child's move animation ends, marks its params repositionable and requests a new layout of
 * the view. It then tells the layout's reorder listener that the reorder animation ended.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CellLayoutMoveEndListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    private final CellLayout.LayoutParams params;
    private final View view;

    CellLayoutMoveEndListener(CellLayout cellLayout, CellLayout.LayoutParams layoutparams,
                              View view1) {
        super();
        layout = cellLayout;
        params = layoutparams;
        view = view1;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Unlike CellLayoutChildEndListener, there is no cancel check, so these steps also run
        // after a cancel.
        params.canReposition = true;
        view.requestLayout();
        layout.reorderListener.onReorderAnimationEnd(layout);
    }
}
