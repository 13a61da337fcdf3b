/*
 * Told when a drop ends, with the dragged view, its drag object and a success flag.
 */
package com.vivo.launcher;

import android.view.View;

public interface ItemDropCallback {
    void onItemDropped(View itemDragView, DragObject obj, boolean success);
}
