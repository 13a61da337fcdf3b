/*
 * Passes removed items to bindItemsChanged and then empties the list; the flag is true only when
 * the owning task's action is 5, one of the two remove-package actions.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;

final class RemoveItemsTask implements Runnable {
    private final ModelCallbacks callback;
    private final ArrayList items;
    final PackageChangeTask owner;

    RemoveItemsTask(PackageChangeTask owner, ModelCallbacks callback, ArrayList items) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        this.callback.bindItemsChanged(this.items, this.owner.action == 5);
        this.items.clear();
    }
}
