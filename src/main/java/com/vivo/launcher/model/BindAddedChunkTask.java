/*
 * Binds one slice of a shared list of added items by passing its start, end and a screen-order map
 * to bindPagedItems; one of these tasks is posted per slice, all over the same list.
 */
package com.vivo.launcher.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

final class BindAddedChunkTask implements Runnable {
    private final ModelCallbacks callback;
    private final int count;
    private final ArrayList items;
    private final HashMap positions;
    private final int start;
    final PackageChangeTask owner;

    BindAddedChunkTask(PackageChangeTask owner, ModelCallbacks callback, ArrayList items, int start, int count, HashMap positions) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.start = start;
        this.count = count;
        this.positions = positions;
    }

    @Override
    public final void run() {
        this.callback.bindPagedItems(this.items, this.start, this.start + this.count, this.positions);
        // Only the slice that reaches the end of the list clears it: with 14 items the slices are
        // 0–6, 6–12 and 12–14, and only 12+2=14 triggers the clear.
        if (this.start + this.count >= this.items.size()) {
            Log.d("vivoLauncher.Model", "start+chunkSize is " + (this.start + this.count) + " addedFinal.size() is " + this.items.size());
            this.items.clear();
        }
    }
}
