/*
 * Runnable that starts launcher.stateAnimator only when that field still holds the set passed in.
 * The check is by reference, so an animator that has since been replaced stays unstarted.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;

final class DelayedAnimatorStart implements Runnable {
    final ClassicLauncherFragment launcher;
    private final AnimatorSet animatorSet;

    DelayedAnimatorStart(ClassicLauncherFragment launcher, AnimatorSet set) {
        this.launcher = launcher;
        this.animatorSet = set;
    }

    @Override
    public final void run() {
        if (this.launcher.stateAnimator == this.animatorSet) {
            this.launcher.stateAnimator.start();
        }
    }
}
