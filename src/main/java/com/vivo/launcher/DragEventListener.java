/*
 * Callbacks fired when a drag starts and when it ends.
 */
package com.vivo.launcher;

public interface DragEventListener {
    void onDragEnd(ItemDropCallback dragSource);
    
    void onDragStart(ItemDropCallback dragSource, Object dragInfo);
}
