/*
 * Listener for the PreferenceSetting view's slide-out animation. The view holds a hardware layer
 * (type 2) while it runs. At the end showing is cleared, the launcher is told the view is hidden,
 * and the layer goes back to none (type 0). Unlike slide-in, no view properties are reset.
 */
package com.vivo.launcher.settings;

import android.animation.Animator;

final class SlideOutAnimatorListener implements Animator.AnimatorListener {
    final PreferenceSetting preferenceSetting;

    SlideOutAnimatorListener(final PreferenceSetting preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.preferenceSetting.showing = false;
        this.preferenceSetting.launcher.onPreferenceSettingHidden();
        this.preferenceSetting.setLayerType(0, null);
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        this.preferenceSetting.setLayerType(2, null);
    }
}
