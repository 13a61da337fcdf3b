package com.vivo.launcher.classic;

/**
 * Gets the two weights of a running state animation: from (1 at its start) and to (1 at its end).
 */
abstract class ScrollListener {
    public abstract void onUpdate(float from, float to);
}
