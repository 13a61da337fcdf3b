/*
 * Passes the updated-shortcut list to bindAppsAdded and then empties it; that list was swapped out
 * of the workspace, so clearing it leaves the workspace's new list untouched.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;

final class BindModifiedItemsTask implements Runnable {
    private final ModelCallbacks callback;
    private final ArrayList items;
    final PackageChangeTask owner;

    BindModifiedItemsTask(PackageChangeTask owner, ModelCallbacks callback, ArrayList items) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        this.callback.bindAppsAdded(this.items);
        this.items.clear();
    }
}
