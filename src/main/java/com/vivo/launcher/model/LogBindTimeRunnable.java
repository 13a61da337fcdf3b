/*
 * Logs how long the workspace bind took and empties the model's bindingFolders, bindingWidgets and
 * replacedItems collections. Unlike the bind runnables, it does not check whether the loader task
 * has stopped.
 */
package com.vivo.launcher.model;

import android.os.SystemClock;
import android.util.Log;

final class LogBindTimeRunnable implements Runnable {
    final LoaderTask owner;
    private final long startTime;

    LogBindTimeRunnable(LoaderTask loaderTask, long startTime) {
        this.owner = loaderTask;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // The elapsed time uses uptimeMillis, so startTime must come from the same clock; a start
        // of 1000 read at 1250 logs 250ms.
        Log.d("HomeLauncher.Model", "bound workspace in " + (SystemClock.uptimeMillis() - this.startTime) + "ms");
        this.owner.model.bindingFolders.clear();
        this.owner.model.bindingWidgets.clear();
        this.owner.model.replacedItems.clear();
        LauncherModel.doNothing();
    }
}
