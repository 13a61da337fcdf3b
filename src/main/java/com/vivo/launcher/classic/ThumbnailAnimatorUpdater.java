/*
 * Applies one frame of the thumbnail zoom animation. It reads ten named values from the animator
 * and applies them to the current thumbnail page, the thumbnail background, the current preview's
 * cell layout, the shortcut app zone and the workspace indicator. ThumbnailRestoreListener and
 * ThumbnailShowListener then set the final state at the end.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;
import android.view.View;

final class ThumbnailAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ThumbnailManager manager;

    ThumbnailAnimatorUpdater(ThumbnailManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        // Each name must match a property given to the animator, "previewAlhpa" spelling included.
        // getAnimatedValue returns null for an unknown name, and unboxing that null throws.
        float previewX = (Float) animation.getAnimatedValue("previewX");
        float previewY = (Float) animation.getAnimatedValue("previewY");
        float scale = (Float) animation.getAnimatedValue("previewScaleXY");
        float alpha = (Float) animation.getAnimatedValue("previewAlhpa");
        float celllayoutX = (Float) animation.getAnimatedValue("celllayoutX");
        float celllayoutY = (Float) animation.getAnimatedValue("celllayoutY");
        float celllayoutScale = (Float) animation.getAnimatedValue("celllayoutScaleXY");

        float shortcutAppY = (Float) animation.getAnimatedValue("shortcutAppY");
        float backgroundX = (Float) animation.getAnimatedValue("backgroundX");
        float backgroundY = (Float) animation.getAnimatedValue("backgroundY");
        ThumbnailPage pageView = (ThumbnailPage) manager.multiScreenView.getScreenContent(manager.multiScreenView.getCurrentScreen());
        pageView.setTranslationX(previewX);
        pageView.setTranslationY(previewY);

        // pivot values of 0, 1 and 2 put the pivot at the left edge, center or right edge; for
        // example, pivotX 2 on a 300 px page gives 300.
        pageView.setPivotX(manager.currentPreview.pivotX * 0.5f * pageView.getWidth());
        pageView.setPivotY(manager.currentPreview.pivotY * 0.5f * pageView.getHeight());
        pageView.setScaleX(scale);
        pageView.setScaleY(scale);

        manager.currentThumbnailBackground.setPivotX(0.0f);
        manager.currentThumbnailBackground.setPivotY(0.0f);
        manager.currentThumbnailBackground.setScaleX(scale);
        manager.currentThumbnailBackground.setScaleY(scale);
        manager.currentThumbnailBackground.setTranslationX(backgroundX);
        manager.currentThumbnailBackground.setTranslationY(backgroundY);
        // Only during the dismiss animation does the page fade, with the background fading at half
        // its alpha.
        if (animation == manager.dismissAnimator) {
            manager.currentThumbnailBackground.setAlpha(alpha * 0.5f);

            pageView.setAlpha(alpha);
        } else {
            manager.currentThumbnailBackground.setAlpha(alpha);
        }

        // The pivot is fixed at the top-left, so celllayoutX and celllayoutY alone decide where
        // the scaled page sits.
        manager.currentPreview.cellLayout.setPivotX(0.0f);
        manager.currentPreview.cellLayout.setPivotY(0.0f);
        manager.currentPreview.cellLayout.setScaleX(celllayoutScale);
        manager.currentPreview.cellLayout.setScaleY(celllayoutScale);
        manager.currentPreview.cellLayout.setTranslationX(celllayoutX);
        manager.currentPreview.cellLayout.setTranslationY(celllayoutY);

        manager.launcher.getShortcutAppZone().setTranslationY(shortcutAppY);
        ((View) manager.launcher.getWorkspaceIndicator()).setTranslationY(shortcutAppY);
    }

    /**
     * The byte argument is ignored; this builds the same updater.
     */
    ThumbnailAnimatorUpdater(ThumbnailManager manager, byte mm) {
        this(manager);
    }
}
