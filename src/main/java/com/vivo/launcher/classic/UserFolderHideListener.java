/*
 * Cleans up after a folder hide animation. It drops the view's layer, hides the folder, recycles
 * the snapshot bitmap and empties the folder content. If the launcher has a queued folder action
 * and the folder state is idle, it runs that action.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

final class UserFolderHideListener extends AnimatorListenerAdapter {
    final UserFolderLayer folder;
    private final View view;
    private final BitmapDrawable drawable;

    UserFolderHideListener(UserFolderLayer userfolderlayer, View view1, BitmapDrawable bitmapdrawable) {
        super();
        folder = userfolderlayer;
        view = view1;
        drawable = bitmapdrawable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // 0 is View.LAYER_TYPE_NONE; the 8 below is View.GONE.
        view.setLayerType(0, null);
        folder.setVisibility(8);
        if (drawable != null && drawable.getBitmap() != null) {
            // A recycled bitmap must not be drawn again; a null drawable or bitmap skips this
            // step.
            drawable.getBitmap().recycle();
        }
        folder.folderContent.removeAllViews();
        if (folder.launcher.hasPendingFolderAction() && folder.launcher.getFolderState().isIdle()) {
            folder.launcher.runPendingFolderAction();
        }
    }
}
