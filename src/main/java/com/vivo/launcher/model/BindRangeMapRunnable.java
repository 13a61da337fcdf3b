/*
 * Binds a slice of a given item list, together with a map, through bindPagedItems on the active
 * callbacks. It does nothing when the loader task has stopped or getActiveCallbacks returns null.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;
import java.util.HashMap;

final class BindRangeMapRunnable implements Runnable {
    final LoaderTask owner;
    private final ModelCallbacks modelCallbacks;
    private final ArrayList items;
    private final HashMap map;
    private final int start;
    private final int count;

    BindRangeMapRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, ArrayList arrayList, int start, int count, HashMap hashMap) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        this.items = arrayList;
        this.start = start;
        this.count = count;
        // The list and map are kept by reference, not copied here, so their contents at run time
        // are what get bound.
        this.map = hashMap;
    }

    @Override
    public final void run() {
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            // The third argument is the end bound start plus count: start 0 and count 12 pass 0
            // and 12.
            activeCallbacks.bindPagedItems(this.items, this.start, this.start + this.count, this.map);
        }
    }
}
