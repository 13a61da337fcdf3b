package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.vivo.launcher.R;

final class WaveAnimatorListener implements Animator.AnimatorListener {
    final ClassicLauncher2 launcher;

    WaveAnimatorListener(ClassicLauncher2 theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * Each end loads a new wave_scale animator to start the next wave. This also runs after
     * cancel(), so a cancelled wave still starts another.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        Animator secondary = AnimatorInflater.loadAnimator(launcher.application, R.animator.wave_scale);
        ClassicLauncher2.startWaveAnimation(launcher, secondary);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // 0 is View.VISIBLE.
        launcher.wallpaperPreview.setVisibility(0);
    }
}
