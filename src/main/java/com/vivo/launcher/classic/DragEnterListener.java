/*
 * When a timer completes during a drag, adds a new icon to the shortcut zone at the drag x
 * position. It does so only if the dragged item is not already in the zone and the zone has fewer
 * than maxCount children. insertSuccess is set only when addIconAt reports that the insert worked.
 */
package com.vivo.launcher.classic;

import android.util.Log;
import android.view.View;

import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.spirit.ItemInfo;

final class DragEnterListener implements CompletionCallback {
    final ShortcutAppZone2 zone;

    DragEnterListener(ShortcutAppZone2 zone) {
        this.zone = zone;
    }

    @Override
    public final void onComplete() {
        DragObject dragObj = this.zone.dragObject;
        // Does nothing if the drag has ended or the drop was already handled.
        if (dragObj != null && !dragObj.dropHandled) {
            ItemInfo itemInfo = (ItemInfo) this.zone.dragObject.dragInfo;
            if (!this.zone.isInZone(itemInfo) && this.zone.getChildCount() < this.zone.maxCount) {
                int dragPositionX = dragObj.dragX;
                int dragPositionY = dragObj.dragY;
                // The slot is chosen from the horizontal drag position alone; dragY is read but
                // not used.
                int lastInsertCellIndex =
                        this.zone.findInsertPosition(dragPositionX);
                Log.d(
                        "vivoLauncher.ShortcutAppZone2",
                        "onDragEnter: insertIndex is " + lastInsertCellIndex);
                View newIcon = this.zone.createIconView(itemInfo, 4);
                if (this.zone.addIconAt(newIcon, lastInsertCellIndex)) {
                    this.zone.insertSuccess = true;
                }
            }
        }
    }
}
