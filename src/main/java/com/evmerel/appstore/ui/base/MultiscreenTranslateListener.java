/*
 * Drives a two-screen horizontal slide from a ValueAnimator's fraction, pushing the leaving screen
 * left while the current screen comes in from the right.
 */
package com.evmerel.appstore.ui.base;

import android.animation.ValueAnimator;

final class MultiscreenTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    final MultiscreenView multiscreen;

    MultiscreenTranslateListener(MultiscreenView multiscreenview) {
        multiscreen = multiscreenview;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        // With f = 0.25 and a width of 400, the leaving screen sits at -100 and the current one at
        // 300.
        float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
        multiscreen.leavingScreen.setTranslationX(-multiscreen.leavingScreen.getMeasuredWidth() * f);
        multiscreen.currentScreen.setTranslationX(multiscreen.currentScreen.getMeasuredWidth() * (1.0F - f));
    }
}
