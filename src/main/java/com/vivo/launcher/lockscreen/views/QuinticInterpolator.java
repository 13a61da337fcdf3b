/*
 * Steep ease-out: 0 maps to 0 and 1 maps to 1, while t = 0.5 already gives 1 - 0.03125 = 0.96875.
 */
package com.vivo.launcher.lockscreen.views;

import android.view.animation.Interpolator;

/**
 * 五次缓出插值：f(t) = (t - 1) ^ 5 + 1
 */
final class QuinticInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t*t*t*t*t + 1;
    }
}
