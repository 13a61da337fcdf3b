/*
 * When run, flushes pending workspace layouts, and skips the call if the workspace is null or the
 * launcher is marked destroyed.
 */
package com.vivo.launcher.classic;

final class FinishRunnable implements Runnable {
    final ClassicLauncherFragment launcher;

    FinishRunnable(ClassicLauncherFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if (!(this.launcher.workspace == null || this.launcher.destroyed)) {
            this.launcher.workspace.flushPendingLayouts();
        }
    }
}
