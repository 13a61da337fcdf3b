/*
 * Chains two curves: the input first goes through the ease-out interpolator, and that result feeds
 * a DecelerateInterpolator with factor 3.
 */
package com.vivo.launcher.classic;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

final class DecelerateEaseInterpolator implements TimeInterpolator {
    private final EaseOutInterpolator easeOut;
    private final DecelerateInterpolator decelerate;

    public DecelerateEaseInterpolator() {
        easeOut = new EaseOutInterpolator();
        decelerate = new DecelerateInterpolator(3F);
    }

    @Override
    public final float getInterpolation(float f) {
        // Both stages map 0 to 0 and 1 to 1, so the chain keeps the endpoints.
        return decelerate.getInterpolation(easeOut.getInterpolation(f));
    }
}
