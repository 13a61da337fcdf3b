/*
 * Turns on the cell layout's child layers for the length of an animation. At the end, it leaves
 * them on or off according to the flag given at construction.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CellLayoutToggleListener extends AnimatorListenerAdapter {
    final Workspace workspace;
    private final CellLayout layout;
    private final boolean animate;

    CellLayoutToggleListener(Workspace workspace1, CellLayout cellLayout, boolean flag) {
        super();
        workspace = workspace1;
        layout = cellLayout;
        animate = flag;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Also runs after a cancel, so the final layer state follows the flag in either case.
        layout.setChildrenLayersEnabled(animate);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        layout.setChildrenLayersEnabled(true);
    }
}
