/*
 * Finishes a slide-out of the fragment's loading layout. When the animation ends, the layout is
 * hidden and its translation reset to 0, so it is back in its normal place if shown again; the
 * other callbacks are empty.
 */
package com.vivo.launcher.scene;

import android.animation.Animator;
import android.view.View;

final class LoadingAnimatorListener implements Animator.AnimatorListener {
    final SceneLauncherFragment owner;

    LoadingAnimatorListener(SceneLauncherFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.loadingLayout.setVisibility(View.GONE);
        owner.loadingLayout.setTranslationX(0.0F);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animation) {}
}
