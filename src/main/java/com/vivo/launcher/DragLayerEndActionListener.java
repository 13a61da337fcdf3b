/*
 * After an animation ends, runs an optional runnable, then the chosen end action. Action 1 resets
 * the drag layer's scroll state, action 0 finishes its animation, and any other value does nothing
 * more.
 */
package com.vivo.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DragLayerEndActionListener extends AnimatorListenerAdapter {
    private final Runnable mEndRunnable;
    final DragLayer mLayer;
    private final int mEndAction;

    DragLayerEndActionListener(DragLayer dragLayer, Runnable endRunnable, int endAction) {
        mLayer = dragLayer;
        mEndRunnable = endRunnable;
        mEndAction = endAction;
    }

    public final void onAnimationEnd(Animator animation) {
        if (mEndRunnable != null) {
            // The runnable runs before the end action, so it still sees the layer as it was before
            // the reset or finish.
            mEndRunnable.run();
        }
        switch (mEndAction) {
	        case 1: {
	            DragLayer.resetScrollState(mLayer);
	            break;
	        }
	        case 0: {
	            mLayer.finishAnimation();
	            break;
	        }
        }
    }
}
