package com.vivo.launcher;

/**
 * A paged view that DragController scrolls: at the screen edges during a drag (scrollLeft or
 * onScrollStart one page, then onDragEnd), and with a second finger (shouldStartDrag, onDragMove,
 * onScrollMove, then onDragStep with the release velocity or onDragCancel).
 */
public interface DragScrollCallback {
    boolean shouldStartDrag(float x, float y);

    void onScrollStart();

    void onScrollMove(float x, float y);

    void onDragMove(float x, float y);

    boolean isScrolling();

    void onDragCancel();

    boolean onTouchDown(int x, int y, int pointerId);

    void onDragEnd();

    void onDragStep(float x, int velocityX, int velocityY);

    void scrollLeft();
}
