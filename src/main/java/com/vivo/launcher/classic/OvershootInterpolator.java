/*
 * Ease-out curve with overshoot: it goes from 0 at t=0 to 1 at t=1, passing above 1 first when
 * tension is above 0.
 */
package com.vivo.launcher.classic;

import android.view.animation.Interpolator;

public final class OvershootInterpolator implements Interpolator {
    private float tension = 1.3f;

    /**
     * With tension 0 the curve is (t-1)^3+1, which rises to 1 without overshoot.
     */
    public final void resetTension() {
        this.tension = 0.0f;
    }

    public final void setTensionForCount(int count) {
        // Shares the overshoot among items; for example, count 2 gives 0.65, and count 0 or less
        // keeps 1.3.
        this.tension = count > 0 ? 1.3f / count : 1.3f;
    }

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((this.tension + 1.0f) * t + this.tension) + 1.0f;
    }
}
