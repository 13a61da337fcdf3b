/*
 * Per-frame listener that copies an animated alpha into one slot of the cell layout's
 * outlineAlphas array. It then invalidates only that slot's outline rectangle.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class CellLayoutIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout layout;
    private final IconHolder holder;
    private final int index;

    CellLayoutIconUpdateListener(CellLayout cellLayout, IconHolder iconHolder, int index1) {
        layout = cellLayout;
        holder = iconHolder;
        index = index1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        // Once the holder's bitmap is null, the animator is cancelled instead of updating the
        // slot.
        if (holder.getBitmap() == null) {
            valueanimator.cancel();
        } else {
            layout.outlineAlphas[index] = ((Float) valueanimator.getAnimatedValue()).floatValue();
            layout.invalidate(layout.outlineRects[index]);
        }
    }

}
