/*
 * Resets the clear panel's look around a clear animation: at start the light icon becomes opaque
 * and visible, and at end the layout's clearing flag is cleared, the button's normal background
 * returns and the icon is hidden.
 */
package com.vivo.launcher.appwidget.clear;

import android.animation.Animator;
import android.view.View;

import com.vivo.launcher.R;

final class PanelAnimatorListener implements Animator.AnimatorListener {
    final VivoDreamManagerLayout layout;

    PanelAnimatorListener(VivoDreamManagerLayout vivoDreamManagerUI) {
        this.layout = vivoDreamManagerUI;
    }

    /**
     * Left empty because cancelling an animator also calls onAnimationEnd, which does the reset.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.layout.clearing = false;
        layout.clearButton.setBackgroundResource(R.drawable.com_vivo_launcher_widget_manager_btn_selector);
        layout.lightIcon.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        layout.lightIcon.setAlpha(1.0F);
        layout.lightIcon.setVisibility(View.VISIBLE);
    }
}
