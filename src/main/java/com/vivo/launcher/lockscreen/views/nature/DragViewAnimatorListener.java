/*
 * Reacts to the drag view's animation lifecycle by rewriting its touchMode bits and offsets. On
 * start it sets mode bit 8 and, for a run with both hide and expand set and activeCategory 0 or 1,
 * swaps in and updates the callback view. On end it either finishes the expansion or pins the
 * offsets at the hidden or resting position and sets bit 4 or 2. Both cancel and end restore the
 * callback.
 */
package com.vivo.launcher.lockscreen.views.nature;

import android.animation.Animator;
import android.util.Log;

final class DragViewAnimatorListener implements Animator.AnimatorListener {
    final DragView dragView;
    private final boolean hide;
    private final boolean expand;

    /**
     * Instantiates a new drag view animator listener.
     * @param view the view
     * @param hide the hide
     * @param expand the expand
     */
    DragViewAnimatorListener(DragView view, boolean hide, boolean expand) {
        dragView = view;
        this.hide = hide;
        this.expand = expand;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        dragView.restoreCallback();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Only the case where hide and expand are both true goes to finishExpand; every other
        // combination settles the offsets here.
        if (!expand || !hide) {
            if (hide) {
                // A hide ends with holdCount cleared and the offset pinned at -dismissDistance,
                // then mode bit 4, which the touch listener treats as the hidden state.
                dragView.holdCount = 0;
                dragView.invertBounceOffset(-dragView.dismissDistance);
                dragView.invertTargetOffset();
                // Masking with 0x10 drops every other mode bit, so afterwards exactly one of 2, 4
                // or 8 is set, plus 0x10 if it was already present.
                dragView.touchMode = dragView.touchMode & 0x10;
                dragView.touchMode = dragView.touchMode | 4;
            } else {
                // A non-hide run settles at -holdCount, the value the update listener last wrote
                // from the animation, and enters mode 2.
                dragView.invertBounceOffset(-dragView.holdCount);
                dragView.invertTargetOffset();
                dragView.touchMode = dragView.touchMode & 0x10;
                dragView.touchMode = dragView.touchMode | 2;
            }
        } else {
            dragView.finishExpand();
        }
        dragView.restoreCallback();
        Log.d("DragView", "animation end");
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {
        dragView.touchMode = dragView.touchMode & 0x10;
        dragView.touchMode = dragView.touchMode | 8;
        if (hide && expand) {
            if (dragView.activeCategory == 0
                    || dragView.activeCategory == 1) {
                dragView.replaceCallbackView();
                dragView.updateCallback(dragView.activeCategory);
            }
        }

    }
}
