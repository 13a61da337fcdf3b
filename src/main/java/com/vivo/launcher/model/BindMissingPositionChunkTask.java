/*
 * Binds one slice of a shared list of items that got no usable position, calling bindPagedItems
 * with a null position map.
 */
package com.vivo.launcher.model;

import android.util.Log;

import java.util.ArrayList;

final class BindMissingPositionChunkTask implements Runnable {
    private final ModelCallbacks callback;
    private final int count;
    private final ArrayList items;
    private final int start;
    final PackageChangeTask owner;

    BindMissingPositionChunkTask(PackageChangeTask owner, ModelCallbacks callback, ArrayList items, int start, int count) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.start = start;
        this.count = count;
    }

    @Override
    public final void run() {
        this.callback.bindPagedItems(this.items, this.start, this.start + this.count, null);
        // The slice that reaches the end clears the list; earlier slices leave it alone because
        // all of them read the same list.
        if (this.start + this.count >= this.items.size()) {
            Log.d("vivoLauncher.Model", "start+chunkSize is " + (this.start + this.count) + " missPositionItems.size() is " + this.items.size());
            this.items.clear();
        }
    }
}
