/*
 * Marks the loader task's current binding step finished and wakes one thread waiting on the task's
 * monitor.
 */
package com.vivo.launcher.model;

import android.util.Log;

final class NotifyStepRunnable implements Runnable {
    final LoaderTask owner;

    NotifyStepRunnable(LoaderTask loaderTask) {
        this.owner = loaderTask;
    }

    @Override
    public final void run() {
        synchronized (this.owner) {
            // The flag is set and notify is called under the same lock, so a waiter that checks
            // bindFinished under that lock cannot miss the signal.
            this.owner.bindFinished = true;
            Log.d("HomeLauncher.Model", "done with previous binding step");
            this.owner.notify();
        }
    }
}
