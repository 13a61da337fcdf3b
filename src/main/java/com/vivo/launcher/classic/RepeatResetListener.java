/*
 * Once the first cycle ends, interpolation starts from rest (no translation, scale 1). Later
 * cycles therefore swing between rest and the nudge offset.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RepeatResetListener extends AnimatorListenerAdapter {
    final ReorderAnimation animation;

    RepeatResetListener(ReorderAnimation paramReorderAnimation) {
        animation = paramReorderAnimation;
    }

    public final void onAnimationRepeat(Animator paramAnimator) {
        animation.startTranslationX = 0.0F;
        animation.startTranslationY = 0.0F;
        animation.startScale = 1.0F;
    }
}
