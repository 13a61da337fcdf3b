/*
 * When an animation ends, makes the drag layer's content view the target for unhandled moves, if
 * there is one. It then clears the drag state and redraws the layer.
 */
package com.vivo.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DragLayerEndListener extends AnimatorListenerAdapter {
    final DragLayer mLayer;

    DragLayerEndListener(DragLayer dragLayer) {
        mLayer = dragLayer;
    }

    public final void onAnimationEnd(Animator animation) {
        if (mLayer.mContentView != null) {
            mLayer.mDragController.setUnhandledMoveView(mLayer.mContentView);
        }
        DragLayer.clearDragState(mLayer);
        mLayer.invalidate();
    }
}
