/*
 * Passes each animated float value to the drag layer's setProgress, so the layer follows the
 * animator frame by frame.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DragLayerProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer mLayer;

    DragLayerProgressListener(DragLayer dragLayer) {
        mLayer = dragLayer;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        mLayer.setProgress(((Float) animation.getAnimatedValue()).floatValue());
    }
}
