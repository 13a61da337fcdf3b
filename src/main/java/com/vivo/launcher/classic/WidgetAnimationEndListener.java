/*
 * Because Animator calls onAnimationEnd after a cancel too, the cancelled flag marks a cancelled
 * run so the end work is skipped. widgetTray is stored at construction.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the animation ends without a cancel, shows the workspace indicator, runs clearHardwareLayer on the
 * view, and shows menu page 2 without animation.
 */
final class WidgetAnimationEndListener extends AnimatorListenerAdapter {
    final ClassicLauncherFragment launcher;
    private final View view;
    private final boolean widgetTray;
    boolean cancelled;

    WidgetAnimationEndListener(ClassicLauncherFragment launcher, View view, boolean widgetTray) {
        this.cancelled = false;
        this.launcher = launcher;
        this.view = view;
        this.widgetTray = widgetTray;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Only the constructor sets this back to false, so after one cancel this instance skips
        // all later end work.
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            // Runs first, so the indicator is visible again before the page switch.
            this.launcher.workspaceIndicator.setVisibility(View.VISIBLE);
            ClassicLauncherFragment.clearHardwareLayer(this.view);
            this.launcher.menuHost.showTabByIndex(2, false);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
