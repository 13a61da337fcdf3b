package com.vivo.launcher.lockscreen.views.callback;

/**
 * A lock-screen content view that can switch its face: 1 shows its items and reports the chosen
 * one to the listener, 0 shows its front again.
 */
public interface ItemCallback {
    void bind(int mode, IntListener listener);
}
