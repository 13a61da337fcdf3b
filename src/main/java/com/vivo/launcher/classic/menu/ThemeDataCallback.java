package com.vivo.launcher.classic.menu;

/**
 * Told by the theme loader whether the theme folder can be read before it scans it.
 */
public interface ThemeDataCallback {
    void onDataAvailable();

    void onDataUnavailable();
}
