/*
 * Mirrors a ratio curve with factor 0.35 by flipping input and output; f 0 gives 0 and f 1 gives
 * 1.
 */
package com.vivo.launcher.classic;

import android.animation.TimeInterpolator;

final class EaseOutInterpolator implements TimeInterpolator {
    private RatioInterpolator curve;

    public EaseOutInterpolator() {
        curve = new RatioInterpolator(0.35F);
    }

    @Override
    public final float getInterpolation(float f) {
        return 1.0F - curve.getInterpolation(1.0F - f);
    }
}
