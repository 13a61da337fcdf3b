package com.vivo.launcher;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * Observes the launcher's Settings.System keys (scroll type, dynamic icons, scroll cycle).
 */
final class LauncherContentObserver extends ContentObserver {
    final Launcher launcher;

    LauncherContentObserver(Launcher launcher, Handler handler) {
        super(handler);
        this.launcher = launcher;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Log.d("vivoLauncher", "launcher settings changed");
    }
}
