package com.vivo.launcher.classic;

/**
 * Mutable touch and scroll tracking values for a workspace; the y values start at 0.5 and both
 * friction values at 0.35.
 */
final class ScrollState {
    final Workspace workspace;
    float touchX;
    float touchY;
    long lastTime;
    float lastX;
    float lastY;
    boolean flinging;
    boolean scrolling;
    float friction;
    float frictionY;

    public ScrollState(Workspace workspace1) {
        workspace = workspace1;
        touchX = 0.0F;
        touchY = 0.5F;
        lastX = 0.0F;
        lastY = 0.5F;
        friction = 0.35F;
        frictionY = 0.35F;
    }
}
