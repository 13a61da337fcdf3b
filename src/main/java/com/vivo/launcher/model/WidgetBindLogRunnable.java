/*
 * Writes only a debug log line, under the model's log tag, saying that widget binding will start
 * soon.
 */
package com.vivo.launcher.model;

import android.util.Log;

final class WidgetBindLogRunnable implements Runnable {
    final LoaderTask owner;

    WidgetBindLogRunnable(LoaderTask loaderTask) {
        this.owner = loaderTask;
    }

    @Override
    public final void run() {
        Log.d("HomeLauncher.Model", "Going to start binding widgets soon.");
    }
}
