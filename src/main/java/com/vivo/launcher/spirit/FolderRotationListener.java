/*
 * Ends the cover tilt started by UserFolderIcon.animateCover by fixing rotationX at its target:
 * -50 on drag enter, -75 when opening. A fresh listener is made for each animation, so the
 * cancelled flag never needs resetting.
 */
package com.vivo.launcher.spirit;

import android.animation.Animator;

final class FolderRotationListener implements Animator.AnimatorListener {
    final UserFolderIcon folderIcon;
    private final float targetRotation;
    boolean cancelled;

    FolderRotationListener(UserFolderIcon folderIcon, float targetRotation) {
        this.folderIcon = folderIcon;
        this.cancelled = false;
        this.targetRotation = targetRotation;
    }

    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    public final void onAnimationEnd(Animator animator) {
        // Skipped after a cancel, because resetCover cancels this animation and Animator.cancel
        // still calls onAnimationEnd.
        if(this.cancelled) {
            return;
        }

        this.folderIcon.folderCover.setRotationX(this.targetRotation);
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
