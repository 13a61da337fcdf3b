/*
 * Captures the delete target, drag object and item, then on run asks the target's launcher to
 * remove the item from the drag's source.
 */
package com.vivo.launcher;

import com.vivo.launcher.spirit.ItemInfo;

final class RemoveItemTask implements Runnable {

    final DeleteDropTarget target;
    private final DragObject item;
    private final ItemInfo info;
    
    RemoveItemTask(DeleteDropTarget receiver, DragObject dragobject, ItemInfo iteminfo) {
        target = receiver;
        item = dragobject;
        info = iteminfo;
    }

    @Override
    public final void run() {
        target.launcher.onItemRemoveRequest(item.dragSource, info);
    }
}
