/*
 * Eases out with 1 - c/(c+t), scaled so 0 maps to 0 and 1 to 1; with c 0.5, t 0.5 gives 0.75.
 */
package com.vivo.launcher.classic.transition;

import android.animation.TimeInterpolator;

public final class SoftDecelerateInterpolator implements TimeInterpolator {
    private float mControlPoint = 0.5f;

    @Override
    public final float getInterpolation(float f) {
        return (1.0f - (this.mControlPoint / (this.mControlPoint + f))) / (1.0f - (this.mControlPoint / (this.mControlPoint + 1.0f)));
    }
}
