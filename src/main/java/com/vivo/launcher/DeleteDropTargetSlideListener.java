/*
 * Slides a drop target vertically as its animator's value moves from 0 to 1, from a base offset to
 * fully hidden above the top.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DeleteDropTargetSlideListener implements ValueAnimator.AnimatorUpdateListener {
    private final float mBaseOffset;
    final DeleteDropTarget mTarget;

    DeleteDropTargetSlideListener(DeleteDropTarget target, float baseTop) {
        mTarget = target;
        mBaseOffset = baseTop;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        // At 0 this gives the base offset, and at 1 it gives minus the height. For example, base
        // 20, height 100 and value 0.5 give -0.5*120 + 20 = -40.
        mTarget.setTranslationY(-value * (this.mBaseOffset + mTarget.getMeasuredHeight()) + this.mBaseOffset);
    }
}
