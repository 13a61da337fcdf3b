/*
 * Adds the folder icon to a screen's CellLayout, or removes it, once an animation ends, as chosen
 * by the flag given at construction. Removing at the end keeps the icon on screen while the
 * animation plays.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.spirit.UserFolderInfo;

final class FolderIconAnimatorListener extends AnimatorListenerAdapter {
    final ClassicLauncherFragment launcher;
    private final boolean addToLayout;
    private final UserFolderInfo cellInfo;
    private final UserFolderIcon folderIcon;

    FolderIconAnimatorListener(ClassicLauncherFragment theLauncher, UserFolderInfo cell, boolean add, UserFolderIcon folder) {
        launcher = theLauncher;
        cellInfo = cell;
        addToLayout = add;
        folderIcon = folder;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The screen is read from the folder info at animation end, so a screen change made during
        // the animation is used.
        CellLayout currentLayout = launcher.workspace.getCellLayout(cellInfo.screen);
        if (addToLayout) {
            currentLayout.addFolderIcon(folderIcon);
        } else {
            currentLayout.removeView(folderIcon);
        }
    }
}
