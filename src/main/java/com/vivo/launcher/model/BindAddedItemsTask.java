/*
 * Hands a list of items to bindShortcuts on the worker; PackageChangeTask gives it a sorted copy
 * built from added shortcuts and replaced download entries.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;

final class BindAddedItemsTask implements Runnable {
    private final ModelCallbacks callback;
    private final ArrayList items;
    final PackageChangeTask owner;

    BindAddedItemsTask(PackageChangeTask owner, ModelCallbacks callback, ArrayList items) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        this.callback.bindShortcuts(this.items);
    }
}
