/*
 * Scroll interpolator that switches to a sine arch when reverse is set: 0 at input 0, 1 at 0.5,
 * and back to 0 at 1.
 */
package com.vivo.launcher.classic;

public final class PulseInterpolator extends com.vivo.launcher.widget.ScrollInterpolator {
    private boolean reverse;

    protected PulseInterpolator() {
        reverse = false;
    }

    final void setReverse(boolean reverse1) {
        reverse = reverse1;
    }

    @Override
    public final float getInterpolation(float input) {
        if (reverse) {
            return (float) Math.sin((double) input * Math.PI);
        } else {
            // Otherwise the parent's curve applies unchanged.
            return super.getInterpolation(input);
        }
    }
}
