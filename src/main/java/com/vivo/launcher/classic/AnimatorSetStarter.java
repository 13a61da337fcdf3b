/*
 * Starts the launcher's stateAnimator when run, but only while that field still holds the
 * AnimatorSet captured at construction. A posted start is dropped once a newer animator has
 * replaced it.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;

final class AnimatorSetStarter implements Runnable {
    final ClassicLauncherFragment launcher;
    private final AnimatorSet animatorSet;

    AnimatorSetStarter(ClassicLauncherFragment launcher, AnimatorSet animatorSet) {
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
