/*
 * Animation curve that goes from 0 at input 0 to 1 at input 1 and, with positive tension, rises
 * above 1 before settling.
 */
package com.evmerel.appstore.ui.homepage;

import android.view.animation.Interpolator;

final class OvershootInterpolator implements Interpolator {
    private float tension = 1.3F;

    public OvershootInterpolator() {
    }

    public final void resetTension() {
        tension = 0.0F;
    }

    public final void setTension(int tension) {
        if (tension > 0)
            this.tension = 1.3F / (float) tension;
        else
            this.tension = 1.3F;
    }

    @Override
    public final float getInterpolation(float input) {
        // With tension 1.3 and input 0.8: 0.04 × (2.3 × -0.2 + 1.3) + 1 = 1.0336; tension 0
        // reduces to (input-1)³+1, which does not overshoot.
        return (input - 1.0F) * (input - 1.0F) * ((tension + 1.0F) * (input - 1.0F) + tension) + 1.0F;
    }
}
