package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Keeps the view shown while it animates, then leaves it visible or gone.
 */
final class ToggleVisibilityAnimatorListener extends AnimatorListenerAdapter {
    final ClassicLauncherFragment launcher;
    private final boolean visibleAtEnd;
    private final View targetView;

    ToggleVisibilityAnimatorListener(ClassicLauncherFragment theLauncher, View view, boolean visible) {
        launcher = theLauncher;
        targetView = view;
        visibleAtEnd = visible;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 0 is View.VISIBLE and 8 is View.GONE.
        targetView.setVisibility(visibleAtEnd ? 0 : 8);
        // Layer type 0 is LAYER_TYPE_NONE, which drops any layer left on the view.
        targetView.setLayerType(0, null);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        targetView.setVisibility(View.VISIBLE);
    }
}
