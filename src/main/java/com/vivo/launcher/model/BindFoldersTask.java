/*
 * Passes the whole LauncherModel.containerById map, not only the new folders, to bindWidgets; it
 * is posted after folders were created for added shortcuts.
 */
package com.vivo.launcher.model;

final class BindFoldersTask implements Runnable {
    private final ModelCallbacks callback;
    final PackageChangeTask owner;

    BindFoldersTask(PackageChangeTask owner, ModelCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.bindWidgets(LauncherModel.containerById);
    }
}
