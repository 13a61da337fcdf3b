/*
 * Listener for swapping back from the color wheel to the shortcut zone: both views are visible
 * while the animation runs, and at the end panelSwapped becomes false and the color wheel is
 * removed from layout. A cancelled animation still reaches the end callback.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.view.View;

final class PanelSwapBackAnimatorListener implements Animator.AnimatorListener {
    final ClassicLauncherFragment launcher;

    PanelSwapBackAnimatorListener(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        launcher.panelSwapped = false;
        launcher.shortcutAppZone.setVisibility(View.VISIBLE);
        launcher.colorWheelLayout.setVisibility(View.GONE);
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
