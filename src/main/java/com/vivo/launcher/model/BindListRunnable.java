/*
 * Hands a list to bindAppsList on the active callbacks, unless the owning loader task has stopped
 * or getActiveCallbacks returns null.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;

final class BindListRunnable implements Runnable {
    final LoaderTask owner;
    private final ArrayList items;
    private final ModelCallbacks modelCallbacks;

    BindListRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, ArrayList arrayList) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        // The list is kept by reference, so changes made to it before run executes reach the
        // callbacks.
        this.items = arrayList;
    }

    @Override
    public final void run() {
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            activeCallbacks.bindAppsList(this.items);
        }
    }
}
