/*
 * Hides a delete drop target on an animation. The target is removed from the drag controller as
 * soon as the animation starts, so it takes no drops while sliding away. Once the animation ends,
 * the target is set GONE.
 */
package com.vivo.launcher;

import android.animation.Animator;
import android.view.View;

final class DeleteDropTargetHideListener implements Animator.AnimatorListener {
    final DeleteDropTarget mTarget;

    DeleteDropTargetHideListener(DeleteDropTarget target) {
        mTarget = target;
    }

    public final void onAnimationStart(Animator animation) {
        mTarget.launcher.getDragController().removeDropTarget(mTarget);
    }

    public final void onAnimationEnd(Animator animation) {
        this.mTarget.setVisibility(View.GONE);
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
