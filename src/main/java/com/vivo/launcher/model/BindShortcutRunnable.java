/*
 * Passes one app-widget item to bindFolderAdded on the active callbacks, unless the owning loader
 * task has stopped or getActiveCallbacks returns null.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.AppWidgetItemInfo;

final class BindShortcutRunnable implements Runnable {
    final LoaderTask owner;
    private final AppWidgetItemInfo item;
    private final ModelCallbacks modelCallbacks;

    BindShortcutRunnable(LoaderTask loaderTask, ModelCallbacks modelCallbacks, AppWidgetItemInfo appWidgetItemInfo) {
        this.owner = loaderTask;
        this.modelCallbacks = modelCallbacks;
        this.item = appWidgetItemInfo;
    }

    @Override
    public final void run() {
        // The callbacks captured at construction go to the owner, and only what it returns is
        // called.
        ModelCallbacks activeCallbacks = this.owner.getActiveCallbacks(this.modelCallbacks);
        if (!this.owner.stopped && activeCallbacks != null) {
            activeCallbacks.bindFolderAdded(this.item);
        }
    }
}
