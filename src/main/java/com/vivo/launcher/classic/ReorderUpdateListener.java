/*
 * Applies each frame of a reorder animation by interpolating the view's translation and uniform
 * scale from the start values to the target offset and scale.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class ReorderUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ReorderAnimation animation;

    ReorderUpdateListener(ReorderAnimation paramReorderAnimation) {
        animation = paramReorderAnimation;
    }

    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        // With fraction f, the position is start*(1-f) + delta*f. For example, start 0, deltaX -6
        // and f 0.5 give -3.
        float f1 = f * animation.deltaX + animation.startTranslationX * (1.0F - f);
        float f2 = f * animation.deltaY + (1.0F - f) * animation.startTranslationY;
        animation. view.setTranslationX(f1);
        animation.view.setTranslationY(f2);
        float f3 = f * animation.scaleDelta + (1.0F - f) * animation.startScale;
        animation.view.setScaleX(f3);
        animation.view.setScaleY(f3);
    }
}
