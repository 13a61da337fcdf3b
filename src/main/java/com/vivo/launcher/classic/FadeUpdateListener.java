package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Passes each animated value to setAlphaAndVisibility for the view. The animator must produce Float values
 * or the cast fails.
 */
final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClassicLauncher2 launcher;
    private final View view;

    FadeUpdateListener(ClassicLauncher2 launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ClassicLauncher2.setAlphaAndVisibility(this.view, ((Float) animation.getAnimatedValue()).floatValue());
    }
}
