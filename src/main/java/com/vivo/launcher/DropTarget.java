package com.vivo.launcher;

import android.graphics.Rect;

/**
 * View that receives drag callbacks for a DragObject. Location queries are in drag layer
 * coordinates, matching getLocationInDragLayer. DragController calls onDragEnter when a drag
 * comes over the target, onDragExit on every move while it stays, onDragOver when it leaves (and,
 * with isDropEnabled2, at the drop), isHitBy to perform the drop, and onDrop when the drag is
 * cancelled over it.
 */
public interface DropTarget {
    boolean acceptsDrag(DragObject dragObject);

    boolean acceptsDrop(DragObject dragObject);

    void getHitRect(Rect rect);

    int getLeft();

    void getLocationInDragLayer(int[] location);

    int getTop();

    boolean isDropEnabled2();

    boolean isHitBy(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDrop(DragObject dragObject);

    DropTarget getDropDelegate(DragObject dragObject);
}
