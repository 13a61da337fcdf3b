/*
 * Passes the owning task's packageNames to bindPackages, reading the field when the task runs; it
 * is posted only for action 3.
 */
package com.vivo.launcher.model;

final class BindPackageNamesTask implements Runnable {
    private final ModelCallbacks callback;
    final PackageChangeTask owner;

    BindPackageNamesTask(PackageChangeTask owner, ModelCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.bindPackages(this.owner.packageNames);
    }
}
