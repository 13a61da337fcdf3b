/*
 * Binds a slice of the static LauncherModel.downloadingItems list through bindPagedItems, with no
 * map. It does nothing when the loader task has stopped or there are no active callbacks.
 */
package com.vivo.launcher.model;

final class BindRangeAltRunnable implements Runnable {
    final LoaderTask owner;
    private final ModelCallbacks modelCallbacks;
    private final int count;
    private final int start;

    BindRangeAltRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, int start, int count) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        this.start = start;
        this.count = count;
    }

    @Override
    public final void run() {
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            // The end bound is start plus count, so start 20 and count 10 pass 20 and 30. The
            // static list is read when run executes, not at construction.
            activeCallbacks.bindPagedItems(LauncherModel.downloadingItems, this.start, this.start + this.count, null);
        }
    }
}
