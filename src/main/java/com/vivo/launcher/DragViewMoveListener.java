/*
 * Drives a DragView's pickup animation: for each animated value from 0 to 1 it moves the view's
 * offsets toward the target offsets, interpolates scale linearly from start to end, and fades
 * alpha from 1 toward DragView.targetAlpha.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DragViewMoveListener implements ValueAnimator.AnimatorUpdateListener {
    private final float startScale;
    private final float endScale;
    final DragView dragView;
    private final float targetX;
    private final float targetY;

    DragViewMoveListener(DragView dragView, float targetX, float targetY, float startScale, float endScale) {
        this.dragView = dragView;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        // The integer step from the current offset to targetX times the value is added to both the
        // offset and the translation. Example with targetX 12: value 0.5 gives step 6, value 1
        // gives another step of 6, so the offset ends at 12.
        int dX = (int) ((this.targetX * alpha) - this.dragView.offsetX);
        int dY = (int) ((this.targetY * alpha) - this.dragView.offsetY);
        DragView dragView = this.dragView;
        dragView.offsetX = ((float) dX) + dragView.offsetX;
        dragView = this.dragView;
        dragView.offsetY = ((float) dY) + dragView.offsetY;
        this.dragView.setScaleX(this.startScale + ((this.endScale - this.startScale) * alpha));
        this.dragView.setScaleY(this.startScale + ((this.endScale - this.startScale) * alpha));
        if (DragView.targetAlpha != 1.0f) {
            // A linear fade: value 0 gives alpha 1, and value 1 gives targetAlpha (0.7 by
            // default).
            this.dragView.setAlpha((DragView.targetAlpha * alpha) + (1.0f - alpha));
        }
        // Once the view has left its parent the animation is cancelled, but this frame's offsets,
        // scale and alpha are already applied.
        if (this.dragView.getParent() == null) {
            animation.cancel();
            return;
        }
        this.dragView.setTranslationX(this.dragView.getTranslationX() + ((float) dX));
        this.dragView.setTranslationY(this.dragView.getTranslationY() + ((float) dY));
    }
}
