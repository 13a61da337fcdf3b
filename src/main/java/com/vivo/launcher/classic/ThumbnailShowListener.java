/*
 * Listens to the animation that leaves thumbnail mode. At the start it hides the count indicator
 * and preview item, shows the preview layer and marks the screen view as animating. At the end it
 * hides the manager, marks it dismissed, exits thumbnail mode, removes all screens, clears the
 * background, puts back the Y offsets that ThumbnailAnimatorUpdater set, recycles thumbnails and
 * clears the animating mark.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.view.View;

final class ThumbnailShowListener implements Animator.AnimatorListener {
    final ThumbnailManager manager;

    ThumbnailShowListener(ThumbnailManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {}

    @Override
    public final void onAnimationEnd(Animator animator) {
        manager.setVisibility(View.GONE);
        ThumbnailManager.markDismissed(manager);
        manager.launcher.setThumbnailMode(false);
        manager.multiScreenView.removeAllScreens();
        ApiCompat.setBackgroundCompat(manager.currentThumbnailBackground, null);
        manager.currentThumbnailBackground.setVisibility(View.GONE);
        manager.launcher.getShortcutAppZone().setTranslationY(0.0f);
        ((View) manager.launcher.getWorkspaceIndicator()).setTranslationY(0.0f);
        manager.launcher.recycleThumbnails();
        manager.multiScreenView.setAnimating(false);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animator) {
        ClassicLauncherFragment.beginThumbnailAnimation();
        manager.countIndicator.setVisibility(View.INVISIBLE);
        manager.currentPreview.itemView.setVisibility(View.INVISIBLE);
        manager.launcher.getPreviewLayer().setVisibility(View.VISIBLE);
        manager.multiScreenView.setAnimating(true);
    }

    /**
     * The byte argument is ignored.
     */
    ThumbnailShowListener(ThumbnailManager manager, byte mm) {
        this(manager);
    }
}
