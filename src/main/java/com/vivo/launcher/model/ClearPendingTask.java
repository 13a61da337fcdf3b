/*
 * Passes the workspace's pendingInstalls list to bindAppsRemoved, reading it when the task runs
 * rather than when it is posted; it is posted for action 13.
 */
package com.vivo.launcher.model;

final class ClearPendingTask implements Runnable {
    private final ModelCallbacks callback;
    final PackageChangeTask owner;

    ClearPendingTask(PackageChangeTask owner, ModelCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.bindAppsRemoved(this.owner.model.workspace.pendingInstalls);
    }
}
