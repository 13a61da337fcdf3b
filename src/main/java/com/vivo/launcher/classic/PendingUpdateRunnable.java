/*
 * Posted by the zone; it drops duplicate postings and updates the wobble only while the zone's
 * icons are animating.
 */
package com.vivo.launcher.classic;

final class PendingUpdateRunnable implements Runnable {
    final ShortcutAppZone2 zone;

    PendingUpdateRunnable(ShortcutAppZone2 zone) {
        this.zone = zone;
    }

    @Override
    public final void run() {
        zone.removeCallbacks(this);
        if (!this.zone.iconsAnimating) {
            return;
        }
        this.zone.updateWobble();
    }
}
