/*
 * Calls bindWorkspaceStart on the callbacks held in the model's callbacksRef, when the reference
 * and its target are both present. It does not check the task's stopped flag or
 * getActiveCallbacks.
 */
package com.vivo.launcher.model;

final class NotifyCallbackRunnable implements Runnable {
    final LoaderTask owner;

    NotifyCallbackRunnable(LoaderTask loaderTask) {
        this.owner = loaderTask;
    }

    @Override
    public final void run() {
        ModelCallbacks modelCallbacks;
        if (this.owner.model.callbacksRef != null) {
            modelCallbacks = (ModelCallbacks) this.owner.model.callbacksRef.get();
        } else {
            modelCallbacks = null;
        }
        if (modelCallbacks != null) {
            modelCallbacks.bindWorkspaceStart();
        }
    }
}
