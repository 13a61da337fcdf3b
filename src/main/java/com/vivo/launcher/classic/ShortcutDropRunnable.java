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
        // Puts the view back at originateIndex with the grid's animation off, and saves the
        // positions.
        this.zone.disableAnimation();
        this.zone.addIconAt(view, this.zone.originateIndex);
        this.zone.saveApplicationPositions();
        this.zone.enableAnimation();
    }
}
