/*
 * Animator listener that hides the given view once the animation ends. At start it notifies the
 * launcher and gives the view a hardware layer. At end it clears the shared AllAppsLayer's
 * isAnimating flag, sets the view GONE, unbinds the launcher's drag targets and removes the layer.
 */
package com.vivo.launcher.allapps;

import android.animation.Animator;
import android.view.View;

final class AllAppsHideListener implements Animator.AnimatorListener{
    final AllAppsLayer layer;
    private final View view;

    AllAppsHideListener(AllAppsLayer layer, View allAppsView) {
        this.layer = layer;
        this.view = allAppsView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.layer.isAnimating = false;
        // The view is set to GONE only after the animation ends, so it stays drawn while the
        // animation runs.
        this.view.setVisibility(View.GONE);
        this.layer.launcher.unbindDragTargets();
        this.view.setLayerType(0, null);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.layer.launcher.notifyFragmentResumed();
        // Layer type 2 is View.LAYER_TYPE_HARDWARE and is held only while the animation runs;
        // onAnimationEnd sets it back to 0 (LAYER_TYPE_NONE), and Animator calls onAnimationEnd
        // after a cancel too.
        this.view.setLayerType(2, null);
    }
}
