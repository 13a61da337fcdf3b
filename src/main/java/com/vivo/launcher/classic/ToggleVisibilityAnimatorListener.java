/*
 * Keeps the view visible while an animation runs and, at the end, leaves it visible or gone by the
 * stored flag, then resets its layer type. A cancelled animation also reaches the end callback, so
 * the final state is applied either way.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
        targetView.setVisibility(visibleAtEnd ? View.VISIBLE : View.GONE);
        // LAYER_TYPE_NONE drops any layer left on the view.
        targetView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        targetView.setVisibility(View.VISIBLE);
    }
}
