/*
 * Animator calls onAnimationEnd after a cancel as well, so the cancelled flag lets the end
 * callback tell a normal finish from a cancelled one and skip its cleanup after a cancel.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Runs clearHardwareLayer and onAnimationFinished only when the animation ends without a cancel. show is
 * always true here.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {
    final ClassicLauncherFragment launcher;
    private final View view;
    private final boolean show;
    boolean cancelled;

    AnimationEndListener(ClassicLauncherFragment launcher, View view) {
        this.cancelled = false;
        this.launcher = launcher;
        this.view = view;
        this.show = true;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Set before onAnimationEnd arrives. Only the constructor sets it back to false, so one
        // cancel makes this instance skip every later end.
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            ClassicLauncherFragment.clearHardwareLayer(this.view);
            this.launcher.onAnimationFinished();
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
