/*
 * Listens to the animation that enters thumbnail mode. At the start it sets the animating flag,
 * turns on thumbnail mode and hides the count indicator and the current preview item. At the end
 * it redraws the thumbnails, fades the count indicator in over 200 ms, shows the preview item,
 * hides the preview layer and resets the cell layout transform that ThumbnailAnimatorUpdater
 * changed. It also clears and hides the thumbnail background and shows the cling.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class ThumbnailRestoreListener implements Animator.AnimatorListener {
    final ThumbnailManager manager;

    ThumbnailRestoreListener(ThumbnailManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {}

    @Override
    public final void onAnimationEnd(Animator animator) {
        ThumbnailManager.redrawThumbnails(manager);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        manager.countIndicator.setVisibility(View.VISIBLE);
        manager.countIndicator.startAnimation(animation);
        manager.currentPreview.itemView.setVisibility(View.VISIBLE);
        manager.launcher.getPreviewLayer().setVisibility(View.INVISIBLE);

        // Puts back the identity transform, since every frame of ThumbnailAnimatorUpdater left the
        // cell layout scaled and shifted.
        manager.currentPreview.cellLayout.setPivotX(0.0f);
        manager.currentPreview.cellLayout.setPivotY(0.0f);
        manager.currentPreview.cellLayout.setScaleX(1.0f);
        manager.currentPreview.cellLayout.setScaleY(1.0f);
        manager.currentPreview.cellLayout.setTranslationX(0.0f);
        manager.currentPreview.cellLayout.setTranslationY(0.0f);

        ApiCompat.setBackgroundCompat(manager.currentThumbnailBackground, null);
        manager.currentThumbnailBackground.setVisibility(View.GONE);
        manager.launcher.showThumbnailCling();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animator) {
        ClassicLauncherFragment.setThumbnailAnimating();
        manager.launcher.setThumbnailMode(true);
        manager.countIndicator.setVisibility(View.INVISIBLE);
        manager.currentPreview.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * The byte argument is ignored.
     */
    ThumbnailRestoreListener(ThumbnailManager manager, byte mm) {
        this(manager);
    }
}
