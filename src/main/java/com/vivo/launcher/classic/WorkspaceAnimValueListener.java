/*
 * Copies each frame's animated float into the workspace's shared animationProgress field.
 */
package com.vivo.launcher.classic;

import android.animation.ValueAnimator;

final class WorkspaceAnimValueListener implements ValueAnimator.AnimatorUpdateListener {
    final Workspace workspace;

    WorkspaceAnimValueListener(Workspace workspace1) {
        workspace = workspace1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        // The animator must produce Float values, or this cast fails.
        workspace.animationProgress = ((Float) valueanimator.getAnimatedValue()).floatValue();
    }
}
