/*
 * Thread that logs an app widget id and then deletes it through the launcher's appWidgetHost, away
 * from the caller's thread. The name argument becomes the thread name, and nothing runs until
 * start is called.
 */
package com.vivo.launcher.classic;

import android.util.Log;

final class AppWidgetDeleteThread extends Thread {
    final ClassicLauncherFragment launcher;
    private final int appWidgetId;

    AppWidgetDeleteThread(ClassicLauncherFragment launcher, String name, int appWidgetId) {
        super(name);
        this.launcher = launcher;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        Log.d("vivoLauncher.ClassicLauncher", "Delete app widget id in host : " + appWidgetId);
        this.launcher.appWidgetHost.deleteAppWidgetId(appWidgetId);
    }
}
