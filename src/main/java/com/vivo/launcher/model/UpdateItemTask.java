/*
 * Passes one pending-install entry and the owner's mode to bindItemUpdated; it is posted from
 * action 11 when the task's mode is neither 3 nor 0.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.DownloadInfo;

final class UpdateItemTask implements Runnable {
    private final ModelCallbacks callback;
    private final DownloadInfo item;
    final PackageChangeTask owner;

    UpdateItemTask(PackageChangeTask owner, ModelCallbacks callback, DownloadInfo item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void run() {
        this.callback.bindItemUpdated(this.item, this.owner.mode);
    }
}
