/*
 * Maps animation progress to a curve that moves fast at first and slows to a stop as input reaches
 * one.
 */
package com.vivo.launcher.widget;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out: 1 - (1-t)^5. Example: t = 0.5 gives 0.96875.
 */
public class ScrollInterpolator implements Interpolator {

    public ScrollInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0F;
        return t * (t * t * t * t) + 1.0F;
    }
}
