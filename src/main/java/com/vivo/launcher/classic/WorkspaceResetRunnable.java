/*
 * Ends a workspace transition: clears inTransition, refreshes all child layers, then runs an
 * optional callback.
 */
package com.vivo.launcher.classic;

final class WorkspaceResetRunnable implements Runnable {
    final Workspace workspace;
    private final Runnable callback;

    WorkspaceResetRunnable(Workspace workspace1, Runnable runnable) {
        workspace = workspace1;
        callback = runnable;
    }

    @Override
    public final void run() {
        // Cleared first, so the callback sees the transition as already over.
        workspace.inTransition = false;
        workspace.updateAllChildLayers();
        if (callback != null) {
            callback.run();
        }

    }

}
