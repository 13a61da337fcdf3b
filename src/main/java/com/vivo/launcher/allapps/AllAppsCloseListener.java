/*
 * Animator listener that turns on fullscreen in the launcher reached through the given
 * AllAppsLayer when the animation ends, which Animator also reports after a cancel; its other
 * callbacks are empty.
 */
package com.vivo.launcher.allapps;

import android.animation.Animator;

final class AllAppsCloseListener implements Animator.AnimatorListener{
    final AllAppsLayer layer;

    AllAppsCloseListener(AllAppsLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.layer.launcher.setFullscreen(true);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
