package com.vivo.launcher;

/**
 * A view that drags start from; DragController tells it where its drag ended.
 */
public interface DragSource extends ItemDropCallback {
}
