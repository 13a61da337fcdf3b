/*
 * Animator listener that gives a drag view a hardware layer while its animation runs. At the end
 * it drops the layer, removes the view from the drag layer, and then runs an optional end action.
 */
package com.vivo.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewRemovingAnimatorListener extends AnimatorListenerAdapter {
    final DragLayer dragLayer;

    private final DragView animatedView;
    private final Runnable endAction;

    ViewRemovingAnimatorListener(final DragLayer dragLayer, final DragView mAnimatedView,
            final Runnable mEndAction) {
        this.dragLayer = dragLayer;
        animatedView = mAnimatedView;
        endAction = mEndAction;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // The layer is reset before removal, and the end action runs only after the view has left
        // the drag layer.
        animatedView.setLayerType(View.LAYER_TYPE_NONE, null);
        dragLayer.removeView(animatedView);

        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        animatedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
