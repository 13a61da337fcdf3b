package com.vivo.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * CLOSE_SYSTEM_DIALOGS (home or recent apps pressed): the launcher closes its overlays.
 */
final class ScreenRefreshReceiver extends BroadcastReceiver {
    final Launcher launcher;

    ScreenRefreshReceiver(Launcher launcher, byte unused) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        launcher.closeOverlays();
    }
}
