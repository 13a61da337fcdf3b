/*
 * Calls bindHotseat on the callbacks from the loader task's getActiveCallbacks, unless the task
 * has stopped or no callbacks come back.
 */
package com.vivo.launcher.model;

final class FinishBindRunnable implements Runnable {
    final LoaderTask owner;
    private final ModelCallbacks modelCallbacks;

    FinishBindRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
    }

    @Override
    public final void run() {
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        // The stopped flag is read at run time, so a task stopped after posting this skips the
        // hotseat bind.
        if (!this.owner.stopped && activeCallbacks != null) {
            activeCallbacks.bindHotseat();
        }
    }
}
