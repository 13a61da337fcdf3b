/*
 * When the slide-in set finishes, calls the fragment's dismissLoadingLayout with false, since the
 * loading view has already been pushed off screen; start, cancel and repeat do nothing.
 */
package com.vivo.launcher.scene;

import android.animation.Animator;

final class WelcomeShowListener implements Animator.AnimatorListener {
    final LauncherWelcome welcome;

    WelcomeShowListener(LauncherWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        welcome.callback.dismissLoadingLayout(false);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animation) {}
}
