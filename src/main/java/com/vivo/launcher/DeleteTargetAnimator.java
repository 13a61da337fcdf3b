/*
 * Slides a DeleteDropTarget vertically as an animated float changes.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;

final class DeleteTargetAnimator
    implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final DeleteDropTarget target;

    DeleteTargetAnimator(DeleteDropTarget deletedroptarget) {
        target = deletedroptarget;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        final float val = ((Float) valueanimator.getAnimatedValue()).floatValue();
        // A value of 1 gives translation 0 and 0 gives minus the full height; for example, 0.5
        // with an 80 px height gives -40.
        target.setTranslationY(((val) - 1f) * target.getMeasuredHeight());
    }
}
