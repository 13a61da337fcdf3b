/*
 * Pre-draw hook that, on the workspace's next draw, schedules the launcher's preDrawRunnable to
 * run 200 ms later and then removes itself.
 */
package com.vivo.launcher.classic;

import android.view.ViewTreeObserver;

final class WorkspaceDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ClassicLauncherFragment launcher;
    private final ViewTreeObserver observer;

    WorkspaceDrawListener(ClassicLauncherFragment paramLauncher2, ViewTreeObserver paramViewTreeObserver) {
        this.launcher = paramLauncher2;
        this.observer = paramViewTreeObserver;
    }

    @Override
    public final boolean onPreDraw() {
        launcher.workspace.postDelayed(launcher.preDrawRunnable, 200L);
        // Removing itself makes this fire once. The captured observer must still be alive, or the
        // removal throws.
        this.observer.removeOnPreDrawListener(this);
        // Returning true lets the current frame draw.
        return true;
    }
}
