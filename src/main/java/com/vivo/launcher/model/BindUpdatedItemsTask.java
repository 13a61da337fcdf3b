/*
 * Hands a map of replaced download entries to bindFolders on the worker, then empties that map.
 */
package com.vivo.launcher.model;

import java.util.HashMap;

final class BindUpdatedItemsTask implements Runnable {
    private final ModelCallbacks callback;
    private final HashMap map;
    final PackageChangeTask owner;

    BindUpdatedItemsTask(PackageChangeTask owner, ModelCallbacks callback, HashMap map) {
        this.owner = owner;
        this.callback = callback;
        this.map = map;
    }

    @Override
    public final void run() {
        // The map is cleared afterwards, so callers pass a copy.
        LauncherModel.doNothing();
        this.callback.bindFolders(this.map);
        this.map.clear();
    }
}
