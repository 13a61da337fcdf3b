package com.vivo.launcher.lockscreen.views.nature;

import android.provider.Settings;

/**
 * The Class LauncherIdSaveThread.
 */
final class LauncherIdSaveThread extends Thread {

    final LockScreenDefaultWidget widget;
    private final int launcherId;

    /**
     * Instantiates a new launcher id save thread.
     * @param widget the widget
     * @param id the id
     */
    LauncherIdSaveThread(LockScreenDefaultWidget widget, int id) {
        this.widget = widget;
        launcherId = id;
    }

    @Override
    public final void run() {
        super.run();
        // Written on this worker thread. Writing Settings.System needs the WRITE_SETTINGS
        // permission.
        Settings.System.putInt(widget.context.getContentResolver(),
                "lock_screen_nature_icon_launcher_id", launcherId);
    }
}
