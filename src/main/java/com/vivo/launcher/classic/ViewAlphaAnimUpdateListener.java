/*
 * Applies each animation frame's value as the view's alpha state through the launcher.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

final class ViewAlphaAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClassicLauncherFragment launcher;
    private final View view;

    ViewAlphaAnimUpdateListener(ClassicLauncherFragment paramLauncher2, View paramView) {
        this.launcher = paramLauncher2;
        this.view = paramView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        // The animated value must be a Float, as produced by ValueAnimator.ofFloat; any other type
        // fails this cast.
        ClassicLauncherFragment.changeViewAlphaStatus(this.view, ((Float) paramValueAnimator.getAnimatedValue()).floatValue());
    }
}
