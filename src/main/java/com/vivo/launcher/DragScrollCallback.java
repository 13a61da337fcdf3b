package com.vivo.launcher;

public interface DragScrollCallback {
    boolean shouldStartDrag(float x, float y);

    void onScrollStart();

    void onScrollMove(float x, float y);

    void onDragMove(float scrollDelta, int minDistance, int maxDistance);

    boolean isScrolling();

    void onDragCancel();

    boolean onTouchDown(int x, int y, int pointerId);

    void onDragEnd();

    void onDragRelease(float x, float y);
}
