package com.vivo.launcher.lockscreen.views.callback;

/**
 * Receives one int from a lock-screen view, such as the index of a chosen item.
 */
public interface IntListener {
    void onInt(int value);
}
