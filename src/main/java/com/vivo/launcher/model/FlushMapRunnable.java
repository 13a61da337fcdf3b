/*
 * Hands a map of folders to bindFolders on the active callbacks and then empties that same map.
 * Nothing happens when the loader task has stopped or getActiveCallbacks returns null.
 */
package com.vivo.launcher.model;

import java.util.HashMap;

final class FlushMapRunnable implements Runnable {
    final LoaderTask owner;
    private final ModelCallbacks modelCallbacks;
    private final HashMap map;

    FlushMapRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, HashMap hashMap) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        this.map = hashMap;
    }

    @Override
    public final void run() {
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            HashMap hashMap = this.map;
            LauncherModel model = this.owner.model;
            LauncherModel.doNothing();
            activeCallbacks.bindFolders(hashMap);
            // The clear runs after bindFolders returns, so the callbacks must be done with the
            // map's contents by then. When the call is skipped, the map keeps its entries.
            this.map.clear();
        }
    }
}
