package com.vivo.launcher.widget;

import android.view.animation.Interpolator;

/**
 * Same curve as ScrollInterpolator. Example: f(0.8) is 0.99968, and f(1) is 1.
 */
public final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        float t = input - 1.0F;
        return t * (t * t * t * t) + 1.0F;
    }
}
