package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Passes each animated value to setAlphaAndVisibility for the view. The animator must produce Float values
 * or the cast fails.
 */
final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClassicLauncherFragment launcher;
    private final View view;

    FadeUpdateListener(ClassicLauncherFragment launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ClassicLauncherFragment.setAlphaAndVisibility(this.view, ((Float) animation.getAnimatedValue()).floatValue());
    }
}
