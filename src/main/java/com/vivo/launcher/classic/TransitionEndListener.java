/*
 * Watches a state-change animation on the launcher. It blocks drag moves and shows the workspace
 * preview while the animation runs, then restores drag moves and reports the finish.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TransitionEndListener extends AnimatorListenerAdapter {
    boolean cancelled = false;
    final ClassicLauncherFragment launcher;
    private final Runnable endAction;
    private final boolean keepVisible;
    private final View view;

    TransitionEndListener(ClassicLauncherFragment paramLauncher2, View paramView) {
        this.launcher = paramLauncher2;
        this.view = paramView;
        this.keepVisible = true;
        this.endAction = null;
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
        // Sets the flag that onAnimationEnd reads; cancelling never runs the end steps on its own.
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        // Animator calls onAnimationEnd after a cancel too; the flag skips the view end steps then,
        // and it is reset for the next run.
        if (!this.cancelled) {
            ClassicLauncherFragment.onStateTransitionEnd(this.view);
            if (this.endAction != null) this.endAction.run();
        }
        this.cancelled = false;
        // Drag moves come back and the launcher is told the animation finished on every end,
        // whether the animation was cancelled or not.
        launcher.dragController.setMoveSuppressed(false);
        launcher.onStateAnimationFinished();
    }

    /**
     * Moves stay suppressed from start to end, so drags cannot act mid-transition.
     */
    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        launcher.dragController.setMoveSuppressed(true);
        launcher.workspacePreview.setVisibility(View.VISIBLE);
    }
}
