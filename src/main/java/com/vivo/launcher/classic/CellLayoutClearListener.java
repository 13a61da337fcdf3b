/*
 * Clears an icon holder's bitmap when its fade animation ends at zero.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class CellLayoutClearListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    private final IconHolder holder;

    CellLayoutClearListener(CellLayout cellLayout, IconHolder iconHolder) {
        super();
        layout = cellLayout;
        holder = iconHolder;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Reads the animator's final value. Only a value of exactly 0 releases the bitmap, so an
        // animation that ends anywhere else keeps it.
        if (((Float) ((ValueAnimator) animator).getAnimatedValue()).floatValue() == 0.0F) {
            holder.setBitmap(null);
        }
    }
}
