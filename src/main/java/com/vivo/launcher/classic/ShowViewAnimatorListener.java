package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the view visible at animation start, so a hidden view shows from the
 * first frame.
 */
final class ShowViewAnimatorListener extends AnimatorListenerAdapter {
    final ClassicLauncherFragment launcher;
    private final View targetView;

    ShowViewAnimatorListener(ClassicLauncherFragment theLauncher, View view) {
        launcher = theLauncher;
        targetView = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        targetView.setVisibility(View.VISIBLE);
    }
}
