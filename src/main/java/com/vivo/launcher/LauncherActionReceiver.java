package com.vivo.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Screen, lock and theme broadcasts. A theme change carries extra "launcher": 0 for a classic
 * theme, 1 for a scene theme, and switches the launcher to that mode.
 */
final class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherActionReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("vivoLauncher", "receive action " + action);
        if ("com.vivo.launcher.theme.changed".equals(action)) {
            launcher.onThemeChanged(intent.getIntExtra("launcher", 1) == 0);
        }
    }
}
