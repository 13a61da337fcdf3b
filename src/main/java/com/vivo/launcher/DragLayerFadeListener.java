/*
 * Fades the drag layer's content view out as the animator's value rises. Alpha is one minus the
 * value, so 0.25 gives 0.75.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DragLayerFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer mLayer;

    DragLayerFadeListener(DragLayer dragLayer) {
        mLayer = dragLayer;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = 1.0f - ((Float) animation.getAnimatedValue()).floatValue();
        mLayer.mContentView.setAlpha(alpha);
    }
}
