/*
 * Runs the wrapped action at once if the workspace is not scrolling; otherwise stores it as the
 * workspace's pending scroll action.
 */
package com.vivo.launcher.classic;

final class DeferredRunnable implements Runnable {
    final Workspace workspace;
    private final Runnable action;

    DeferredRunnable(Workspace workspace1, Runnable runnable) {
        workspace = workspace1;
        action = runnable;
    }

    @Override
    public final void run() {
        if (!workspace.isScrolling()) {
            action.run();
        } else {
            // Overwrites any action already pending.
            workspace.pendingScrollAction = action;
        }
    }

}
