/*
 * Fades pages as they scroll away without moving them: alpha follows an accelerating curve of
 * 1-|translateX| mapped into 0.2..1, so a page at 0 is opaque and one at ±1 has alpha 0.2. During
 * overscroll, alpha tracks scrollProgress instead. No matrix is requested.
 */
package com.vivo.launcher.classic.pagetransform;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public final class FadeTransform extends PageTransform {
    private TimeInterpolator alphaInterpolator;

    public FadeTransform() {
        this.transformType = "2D";
        this.alphaInterpolator = new AccelerateInterpolator(0.5f);
    }

    @Override
    public final boolean isTransformed() {
        return true;
    }

    @Override
    public final boolean transformPage(int page, boolean rightToLeft, boolean fullundoApp, float translateX, View view, float scrollProgress) {
        this.state.alpha = (this.alphaInterpolator.getInterpolation(1.0f - Math.abs(translateX)) * 0.8f) + 0.2f;
        this.state.alphaSet = true;
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            this.state.alpha = (0.8f * scrollProgress) + 0.2f;
        }
        return true;
    }
}
