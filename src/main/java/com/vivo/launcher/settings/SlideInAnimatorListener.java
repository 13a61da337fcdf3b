/*
 * Listener for the PreferenceSetting view's slide-in animation. On start it switches the view to a
 * hardware layer (type 2) and resets translation, scale and alpha to their rest values. On end it
 * sets showing, drops back to no layer (type 0) and tells the launcher the view is shown.
 */
package com.vivo.launcher.settings;

import android.animation.Animator;

final class SlideInAnimatorListener implements Animator.AnimatorListener {
    final PreferenceSetting preferenceSetting;

    SlideInAnimatorListener(final PreferenceSetting preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.preferenceSetting.showing = true;
        this.preferenceSetting.setLayerType(0, null);
        this.preferenceSetting.launcher.onPreferenceSettingShown();
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        this.preferenceSetting.setLayerType(2, null);
        this.preferenceSetting.setTranslationX(0.0f);
        this.preferenceSetting.setScaleX(1.0f);
        this.preferenceSetting.setScaleY(1.0f);
        this.preferenceSetting.setAlpha(1.0f);
    }
}
