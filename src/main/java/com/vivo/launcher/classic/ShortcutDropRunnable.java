package com.vivo.launcher.classic;

import android.view.View;

final class ShortcutDropRunnable implements Runnable {
    final ShortcutAppZone2 zone;
    private final View view;

    ShortcutDropRunnable(ShortcutAppZone2 zone, View view) {
        this.zone = zone;
        this.view = view;
    }

    @Override
    public final void run() {
        // Puts the view back at originateIndex, between prepareLayoutChange and
        // finishLayoutChange.
        this.zone.prepareLayoutChange();
        this.zone.addIconAt(view, this.zone.originateIndex);
        ShortcutAppZone2.access$1900(this.zone);
        this.zone.finishLayoutChange();
    }
}
