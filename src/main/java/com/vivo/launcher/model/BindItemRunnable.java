/*
 * Tells the active callbacks to remove one custom-widget item through bindFolderRemoved. It is
 * skipped when the owning loader task has stopped or getActiveCallbacks returns null.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.CustomWidgetInfo;

final class BindItemRunnable implements Runnable {
    final LoaderTask owner;
    private final CustomWidgetInfo item;
    private final ModelCallbacks modelCallbacks;

    BindItemRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, CustomWidgetInfo customWidgetInfo) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        this.item = customWidgetInfo;
    }

    @Override
    public final void run() {
        // The callbacks captured at construction go to the owner, and only what it returns is
        // called.
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            activeCallbacks.bindFolderRemoved(this.item);
        }
    }
}
