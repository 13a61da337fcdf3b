/*
 * Ends the animation that returns the folder cover to rotationX 0; UserFolderIcon.resetCover
 * creates a new listener for each such animation.
 */
package com.vivo.launcher.spirit;

import android.animation.Animator;

final class FolderResetRotationListener implements Animator.AnimatorListener {
    final UserFolderIcon folderIcon;
    boolean cancelled;

    FolderResetRotationListener(UserFolderIcon folderIcon) {
        this.folderIcon = folderIcon;
        this.cancelled = false;
    }

    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    public final void onAnimationEnd(Animator animator) {
        // Animator.cancel also calls onAnimationEnd, so a cancelled close must not snap the cover
        // flat while an opening tilt takes over.
        if(this.cancelled) {
            return;
        }

        this.folderIcon.folderCover.setRotationX(0f);
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
