/*
 * Animator listener that shows the given view. At start it notifies the launcher, adds a hardware
 * layer and makes the view visible. At end it rebinds the launcher's drag targets, sets the
 * AllAppsLayer's isAnimating flag to true and removes the layer.
 */
package com.vivo.launcher.allapps;

import android.animation.Animator;
import android.view.View;

final class AllAppsShowListener implements Animator.AnimatorListener{
    final AllAppsLayer layer;
    private final View view;

    AllAppsShowListener(AllAppsLayer layer, View allAppsView) {
        this.layer = layer;
        this.view = allAppsView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.layer.launcher.rebindDragTargets();
        this.layer.isAnimating = true;
        this.view.setLayerType(0, null);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.layer.launcher.onLauncherShown();
        this.view.setLayerType(2, null);
        // Any translation, scale or alpha left on the view is reset before it turns visible, so
        // its first frame is drawn at neutral position, full size and full opacity.
        this.view.setTranslationX(0.0f);
        this.view.setScaleX(1.0f);
        this.view.setScaleY(1.0f);
        this.view.setAlpha(1.0f);
        this.view.setVisibility(View.VISIBLE);
    }
}
