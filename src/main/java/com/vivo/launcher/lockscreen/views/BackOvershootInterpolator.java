/*
 * Interpolator that maps 0 to 0 and 1 to 1 and can overshoot past 1 before settling, with the
 * overshoot set by tension.
 */
package com.vivo.launcher.lockscreen.views;

import android.view.animation.Interpolator;

final class BackOvershootInterpolator implements Interpolator {

    private float tension = 1.3f;

    public BackOvershootInterpolator() {

    }

    //将tension设为0.0f
    public final void clearTension() {
        tension = 0.0f;
    }

    // 跨越的屏幕越多，回弹张力越小
    public final void setTensionForDuration(int duration) {
        // Example: a duration of 2 gives a tension of 0.65, while 0 or a negative value keeps 1.3.
        tension = duration > 0 ? 1.3f / duration : 1.3f;
    }

    @Override
    public final float getInterpolation(float input) {
        float f = input - 1.0F;
        // f runs from -1 to 0; with tension 0 this reduces to 1 + f³, a cubic ease-out with no
        // overshoot.
        return 1.0F + f * f * ((1.0F + tension) * f + tension);
    }

}
