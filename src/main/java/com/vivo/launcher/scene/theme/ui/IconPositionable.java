package com.vivo.launcher.scene.theme.ui;

/**
 * An icon that wiggles in edit mode: mode 1 moves it through POSITIONS, mode 2 rocks it by a
 * rotation, 0 stops it.
 */
public interface IconPositionable {
    /** Offsets in pixels, walked in order around a small circle. */
    int[][] POSITIONS = {{0, -2}, {1, -1}, {2, 0}, {1, 1}, {0, 2}, {-1, 1}, {-2, 0}, {-1, -1}};

    void setAnimationMode(int mode);

    void setOffset(float x, float y);

    void setPositionIndex(int index);

    int getPositionIndex();

    void setDirection(int direction);

    int getDirection();

    void setRotationDegree(int degree);

    int getRotationDegree();
}
