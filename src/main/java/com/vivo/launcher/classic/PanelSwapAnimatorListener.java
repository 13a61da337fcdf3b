/*
 * Listener for swapping the shortcut zone out for the color wheel: both views are made visible
 * when the animation starts, and at the end panelSwapped becomes true. A cancelled Animator still
 * calls onAnimationEnd, so the swapped state is set either way.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.view.View;

final class PanelSwapAnimatorListener implements Animator.AnimatorListener {
    final ClassicLauncherFragment launcher;

    PanelSwapAnimatorListener(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        launcher.panelSwapped = true;
        // Only the color wheel stays shown.
        launcher.shortcutAppZone.setVisibility(View.GONE);
        launcher.colorWheelLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        launcher.shortcutAppZone.setVisibility(View.VISIBLE);
        launcher.colorWheelLayout.setVisibility(View.VISIBLE);
    }
}
