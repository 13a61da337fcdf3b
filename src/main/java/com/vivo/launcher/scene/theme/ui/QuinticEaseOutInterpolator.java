package com.vivo.launcher.scene.theme.ui;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out: starts fast and decelerates toward the end value.
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    public QuinticEaseOutInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        // Starts fast and ends exactly at 1, e.g. t = 0.5 gives 0.96875.
        return t * t * t * t * t + 1;
    }
}
