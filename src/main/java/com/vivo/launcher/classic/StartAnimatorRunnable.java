/*
 * Deferred task that starts the launcher's state animation, but only if that animation is still
 * the current one when the task runs.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;

final class StartAnimatorRunnable implements Runnable {
    final ClassicLauncherFragment launcher;
    private final AnimatorSet animatorSet;

    StartAnimatorRunnable(ClassicLauncherFragment paramLauncher2, AnimatorSet paramAnimatorSet) {
        this.launcher = paramLauncher2;
        this.animatorSet = paramAnimatorSet;
    }

    @Override
    public final void run() {
        // If the launcher has replaced stateAnimator in the meantime, the stale set is not
        // started.
        if (launcher.stateAnimator == this.animatorSet) launcher.stateAnimator.start();
    }
}
