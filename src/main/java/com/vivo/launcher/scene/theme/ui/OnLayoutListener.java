package com.vivo.launcher.scene.theme.ui;

/**
 * Drop target of a scene drag. x and y are the touch point in the target, width and height the
 * touch offset inside the dragged view.
 */
public interface OnLayoutListener {
    boolean canDragEnter(int x, int y);

    void onDragEnter(int x, int y, int width, int height);

    void onDragOver(int x, int y, int width, int height);

    void onDragExit(int x, int y, int width, int height);

    boolean acceptDrop(int x, int y, int width, int height);

    void onDrop(DragSource source, int x, int y, int width, int height, Object info);
}
