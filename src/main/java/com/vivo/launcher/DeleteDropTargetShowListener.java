/*
 * Shows a delete drop target on an animation. It is made visible at the start, but it is
 * registered with the drag controller only when the animation ends, so it cannot take a drop
 * mid-animation. A target that has never been measured is first laid out at its parent's size and
 * parked its own height above its resting place, ready to slide in.
 */
package com.vivo.launcher;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

final class DeleteDropTargetShowListener implements Animator.AnimatorListener {
    final DeleteDropTarget mTarget;

    DeleteDropTargetShowListener(DeleteDropTarget target) {
        mTarget = target;
    }

    public final void onAnimationStart(Animator animation) {
        this.mTarget.setVisibility(View.VISIBLE);
        // Above whatever was added to the drag layer after it, such as the all-apps layer.
        mTarget.bringToFront();
        // A height of zero means no layout has run yet. The target is then measured to exactly its
        // parent's width and height so that its height is known for the offset below.
        if (mTarget.getMeasuredHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(((ViewGroup) mTarget.getParent()).getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int spec2 = View.MeasureSpec.makeMeasureSpec(((ViewGroup) mTarget.getParent()).getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            mTarget.measure(spec, spec2);
            // Places the target fully above its resting place; for example, a measured height of
            // 120 gives a translation of -120.
            mTarget.setTranslationY(-mTarget.getMeasuredHeight());
        }
    }

    public final void onAnimationEnd(Animator animation) {
        mTarget.launcher.getDragController().addDropTarget(mTarget);
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
