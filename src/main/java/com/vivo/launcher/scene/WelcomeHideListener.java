/*
 * Links the welcome slide-out to the fragment. At the start it asks the fragment to show the scene
 * layers, so they are already in place as the panel leaves. At the end it hides the panel and
 * calls onWelcomeFinished. Cancel and repeat do nothing, and the panel's callback must already be
 * set.
 */
package com.vivo.launcher.scene;

import android.animation.Animator;
import android.view.View;

final class WelcomeHideListener implements Animator.AnimatorListener {
    final LauncherWelcome welcome;

    WelcomeHideListener(LauncherWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        welcome.setVisibility(View.GONE);
        welcome.callback.onWelcomeFinished();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        welcome.callback.showSceneLayers();
    }
}
