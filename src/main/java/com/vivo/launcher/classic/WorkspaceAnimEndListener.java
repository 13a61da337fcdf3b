package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class WorkspaceAnimEndListener extends AnimatorListenerAdapter {
    final Workspace workspace;
    boolean cancelled = false;
    private final Runnable endAction;

    WorkspaceAnimEndListener(Workspace workspace1, Runnable runnable) {
        workspace = workspace1;
        endAction = runnable;
    }

    /**
     * Android calls onAnimationEnd after a cancel. This flag stops the end action and a second
     * Workspace.endTransition call there.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
        Workspace.endTransition(workspace);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            Workspace.endTransition(workspace);
            endAction.run();
        }
    }

}
