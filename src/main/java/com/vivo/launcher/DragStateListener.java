/*
 * Lets a dragged item know when its drag begins and ends.
 */
package com.vivo.launcher;

public interface DragStateListener {
    void setDragging(boolean dragging);
}
