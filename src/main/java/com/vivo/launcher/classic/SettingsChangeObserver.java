/*
 * Watches a content URI and tells the launcher to reload its settings on every change.
 */
package com.vivo.launcher.classic;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsChangeObserver extends ContentObserver {
    final ClassicLauncherFragment launcher;

    public SettingsChangeObserver(ClassicLauncherFragment paramLauncher2) {
        // Change callbacks are posted to the constructing thread's Looper, so onSettingsChanged
        // runs on that thread; construction needs a Looper.
        super(new Handler());
        this.launcher = paramLauncher2;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        launcher.onSettingsChanged();
    }
}
