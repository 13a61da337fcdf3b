package com.vivo.launcher.scene.theme.ui;

/**
 * The pager a scene drag scrolls when the dragged item reaches an edge.
 */
public interface OnScrollListener {
    void scrollLeft();

    void scrollRight();

    int getScrollPositionX();

    int getScrollPositionY();

    int getMaxScrollX();

    int getMaxScrollY();
}
