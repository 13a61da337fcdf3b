/*
 * Shows the light image opaque when the clear animation starts; when it ends, it clears the
 * layout's clearing flag that blocks clicks, restores the button's normal background and hides the
 * image.
 */
package com.vivo.launcher.appwidget.clear_bat;

import android.animation.Animator;
import android.view.View;

import com.vivo.launcher.R;

final class ClearAnimatorListener implements Animator.AnimatorListener {
    final VivoDreamManagerLayout layout;

    ClearAnimatorListener(VivoDreamManagerLayout vivoDreamManagerUI) {
        this.layout = vivoDreamManagerUI;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.layout.clearing = false;
        this.layout.clearButton.setBackgroundResource(R.drawable.com_vivo_launcher_widget_manager_btn_selector);
        this.layout.lightImage.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The previous run fades alpha to 0, so it is set back to 1 before the image shows again.
        this.layout.lightImage.setAlpha(1.0F);
        this.layout.lightImage.setVisibility(View.VISIBLE);
    }
}
