package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import com.vivo.launcher.R;

final class WaveAnimatorListener implements Animator.AnimatorListener {
    final ClassicLauncherFragment launcher;
    private boolean cancelled;

    WaveAnimatorListener(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    /**
     * Each end loads a new wave_scale animator to start the next wave. This also runs after
     * cancel(), but a cancelled wave does not start another.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        if (cancelled) {
            return;
        }
        Animator secondary = AnimatorInflater.loadAnimator(launcher.application, R.animator.wave_scale);
        ClassicLauncherFragment.startWaveAnimation(launcher, secondary);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        cancelled = false;
        // 0 is View.VISIBLE.
        launcher.wallpaperPreview.setVisibility(0);
    }
}
