/*
 * Deferred start for an AnimatorSet: run starts stateAnimator only if it is still the same set
 * given to the constructor, compared by reference; otherwise it does nothing.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;

final class AnimatorStartRunnable implements Runnable {
    final ClassicLauncherFragment launcher;
    private final AnimatorSet animatorSet;

    AnimatorStartRunnable(ClassicLauncherFragment launcher, AnimatorSet animatorSet) {
        this.launcher = launcher;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void run() {
        if (this.launcher.stateAnimator == this.animatorSet) {
            this.launcher.stateAnimator.start();
        }
    }
}
