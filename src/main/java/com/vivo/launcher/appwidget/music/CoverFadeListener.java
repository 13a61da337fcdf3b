package com.vivo.launcher.appwidget.music;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the cover cross-fade: the back face takes the new cover and shows again.
 */
final class CoverFadeListener extends AnimatorListenerAdapter {
    private final VivoDreamMusicCDLayout layout;

    CoverFadeListener(VivoDreamMusicCDLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.cdImageBack.setImageBitmap(layout.currentCover);
        layout.cdImageBack.setAlpha(1.0F);
    }
}
