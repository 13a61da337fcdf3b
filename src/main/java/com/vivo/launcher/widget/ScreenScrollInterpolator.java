/*
 * Eases out past the end and back: with tension 1.3 the curve overshoots 1 before settling at f(1)
 * = 1.
 */
package com.vivo.launcher.widget;

import android.view.animation.Interpolator;

final class ScreenScrollInterpolator implements Interpolator {

    private float tension;

    public ScreenScrollInterpolator() {
        tension = 1.3F;
    }

    public final void disableOvershoot() {
        tension = 0.0F;
    }

    @Override
    public final float getInterpolation(float input) {
        float t = input - 1.0F;
        // With u = input - 1, input 0.8 gives 0.04 × 0.84 + 1 ≈ 1.034. After disableOvershoot the
        // curve is u³ + 1, which ends without overshoot.
        return t * t * ((tension + 1.0F) * t + tension) + 1.0F;
    }
}
