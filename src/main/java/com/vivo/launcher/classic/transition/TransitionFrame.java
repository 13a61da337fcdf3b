/*
 * Per-call state for drawPages: page items plus drawing time and flags; the constructor sets
 * drawMode 0, selecting the drawChild path.
 */
package com.vivo.launcher.classic.transition;

import java.util.ArrayList;

final class TransitionFrame {
    long drawingTime;
    int drawMode = 1;
    boolean dirty = false;
    ArrayList items = new ArrayList();
    long lastTime = -1;
    boolean mirrored;
    long duration = 500;
    float scaleFactor;
    boolean reverse;

    public TransitionFrame() {
        drawMode = 0;
        scaleFactor = 0.0f;
    }
}
