/*
 * Hides the folder's add-app preview icon when its fade-and-shrink animation ends.
 * UserFolderIcon.showAddAppIcon makes the icon visible, starts the animation and installs this
 * listener, which ignores start and repeat.
 */
package com.vivo.launcher.spirit;

import android.view.View;
import android.view.animation.Animation;

final class AddIconFadeListener implements Animation.AnimationListener {
    final UserFolderIcon folderIcon;

    AddIconFadeListener(UserFolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    /**
     * Without this the icon would reappear once the animation resets.
     */
    public final void onAnimationEnd(Animation animation) {
        this.folderIcon.addAppIcon.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
