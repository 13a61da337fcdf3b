/*
 * Normalised curve 1 - a/(a+f), scaled so f 0 gives 0 and f 1 gives 1. A small factor rises
 * steeply early.
 */
package com.vivo.launcher.classic;

import android.animation.TimeInterpolator;

final class RatioInterpolator implements TimeInterpolator {
    private float factor;

    public RatioInterpolator(float inc) {
        factor = inc;
    }

    @Override
    public final float getInterpolation(float f) {
        return (1.0F - factor / (factor + f)) / (1.0F - factor / (factor + 1.0F));
    }
}
