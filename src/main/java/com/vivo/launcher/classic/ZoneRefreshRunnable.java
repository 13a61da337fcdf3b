/*
 * Sets allowAdjust when run, so that DragTimeoutListener may then update the drag target.
 */
package com.vivo.launcher.classic;

final class ZoneRefreshRunnable implements Runnable {
    final ShortcutAppZone2 zone;

    ZoneRefreshRunnable(ShortcutAppZone2 zone) {
        this.zone = zone;
    }

    @Override
    public final void run() {
        zone.allowAdjust = true;
    }
}
