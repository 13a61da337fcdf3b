package com.vivo.launcher.scene.theme.ui;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change flings forward and overshoots the last value
 * then comes back.
 */
final class BackOvershootInterpolator implements Interpolator {
    private float overshoot = 1.3f;

    public BackOvershootInterpolator() {
    }

    /**
     * With overshoot 0 the curve becomes t^3 + 1 in shifted time, an ease-out that never passes 1.
     */
    public void reset() {
        overshoot = 0;
    }

    public void setSpeed(int speed) {
        // A higher speed gives less overshoot, e.g. speed 2 gives 0.65. Zero or a negative speed
        // keeps 1.3.
        overshoot = (speed > 0 ? 1.3f / speed : 1.3f);
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return (t * t * ((overshoot + 1.0f) * t + overshoot) + 1.0f);
    }
}
