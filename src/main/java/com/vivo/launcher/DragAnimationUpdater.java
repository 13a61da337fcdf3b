/*
 * Moves, scales and fades a DragView from one ValueAnimator's float value f. At f = 0 the target
 * has no translation, startScale on both axes and alpha 1. At f = 1 it is shifted by the offsets
 * toward targetPos and has the end scales and endAlpha. The X path is either one straight line or,
 * with useArc, two linear legs that meet at arcPivot.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;
import android.view.View;

final class DragAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final DragLayer dragLayer;
    private final View view;
    private final int originX;
    private final boolean useArc;
    private final float arcPivot;
    private final int translateXRange;
    private final int targetOffsetX;
    private final int[] targetPos;
    private final int startY;
    private final float endScaleX;
    private final float startScale;
    private final float endScaleY;
    private final float endAlpha;
    private final DragView target;

    DragAnimationUpdater(
            DragLayer dragLayer,
            View view,
            int originX,
            boolean useArc,
            float arcPivot,
            int translateXRange,
            int targetOffsetX,
            int[] targetPos,
            int startY,
            float endScaleX,
            float startScale,
            float endScaleY,
            float endAlpha,
            DragView target) {
        this.dragLayer = dragLayer;
        this.view = view;
        this.originX = originX;
        this.useArc = useArc;
        this.arcPivot = arcPivot;
        this.translateXRange = translateXRange;
        this.targetOffsetX = targetOffsetX;
        this.targetPos = targetPos;
        this.startY = startY;
        this.endScaleX = endScaleX;
        this.startScale = startScale;
        this.endScaleY = endScaleY;
        this.endAlpha = endAlpha;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        // The view's horizontal scroll is subtracted from originX, so a scrolled view moves the
        // end X; with no view this term is 0.
        int x = this.view != null ? this.originX - this.view.getScrollX() : 0;
        if (this.useArc) {
            // Move by the X range up to the pivot, then interpolate toward the target X
            if (f < arcPivot) {
                float r = f;
                this.target.setTranslationX(this.translateXRange * r);
            } else {
                float ratio = arcPivot;
                int offset = targetOffsetX + x - targetPos[0];
                // The second leg runs linearly from translateXRange * arcPivot at f = arcPivot to
                // offset at f = 1, so the two legs join. Example: pivot 0.5, range 100, offset 40,
                // f 0.75 gives (40*0.25 + 0.25*100*0.5)/0.5 = 45, halfway between 50 and 40.
                float dx = offset * (f - ratio) + (1.0F - f) * this.translateXRange * ratio;
                dx /= (1.0F - ratio);
                this.target.setTranslationX(dx);
            }
        } else {
            float dx = (this.targetOffsetX + x - targetPos[0]) * f;
            this.target.setTranslationX(dx);
        }
        float dy = (startY - targetPos[1]) * f;
        this.target.setTranslationY(dy);
        float scaleX = (endScaleX - startScale) * f + startScale;
        this.target.setScaleX(scaleX);
        float scaleY = (endScaleY - startScale) * f + startScale;
        this.target.setScaleY(scaleY);
        // Alpha runs from 1 at f = 0 to endAlpha at f = 1; for example, endAlpha 0.2 at f 0.5
        // gives 0.6.
        float alpha = f * (endAlpha - 1.0F) + 1.0F;
        this.target.setAlpha(alpha);
    }
}
