/*
 * Calls finishBindings on the callbacks; PackageChangeTask posts it for action 6 and then returns
 * without collecting any changes.
 */
package com.vivo.launcher.model;

final class FinishBindTask implements Runnable {
    private final ModelCallbacks callback;
    final PackageChangeTask owner;

    FinishBindTask(PackageChangeTask owner, ModelCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.finishBindings();
    }
}
