package com.vivo.launcher.lockscreen.views.callback;

/**
 * Told when the lock screen (states 0 off, 1 on) or its editor (3 paused, 2 resumed) changes.
 */
public interface ScreenStateCallback {
    void onResume(int state);

    void onPause(int state);

    void onCleanup();
}
