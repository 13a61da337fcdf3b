/*
 * Per-frame listener that sets the preview's scale and alpha from an animated fraction.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class PreviewScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final WorkspacePreview preview;
    private final float startScale;
    private final float endScale;
    private final float startAlpha;
    private final float endAlpha;

    PreviewScaleListener(WorkspacePreview workspacePreview, float f, float f1, float f2,
	                    float f3) {
        preview = workspacePreview;
        startScale = f;
        endScale = f1;
        startAlpha = f2;
        endAlpha = f3;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
        // Fraction 1 gives the start value and 0 the end value: start 1, end 0.8, f 0.5 gives
        // scale 0.9.
        preview.setScaleX((startScale - endScale) * f + endScale);
        preview.setScaleY((startScale - endScale) * f + endScale);
        // Alpha uses the same blend, so it moves in step with the scale.
        preview.setAlpha(f * (startAlpha - endAlpha) + endAlpha);
    }
}
