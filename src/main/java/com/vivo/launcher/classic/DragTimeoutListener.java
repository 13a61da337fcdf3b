package com.vivo.launcher.classic;

import android.util.Log;

import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DragObject;

/**
 * When a move timer completes, updates the zone's drag target, but only while the drag is
 * unhandled and allowAdjust is set; ZoneRefreshRunnable sets that flag.
 */
final class DragTimeoutListener implements CompletionCallback {
    final ShortcutAppZone2 zone;
    DragTimeoutListener(ShortcutAppZone2 zone) {
        this.zone = zone;
    }

    @Override
    public final void onComplete() {
        DragObject dragObject = zone.dragObject;
        if (dragObject == null || dragObject.dropHandled) {
            return;
        }
        Log.d("vivoLauncher.ShortcutAppZone2", "mMoveTimeOut=" + zone.allowAdjust);
        if (zone.allowAdjust) {
            zone.updateDragTarget(dragObject);
        }
    }
}
