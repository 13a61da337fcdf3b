package com.vivo.launcher.theme;

/**
 * This interface is the listener of theme changing
 */
public interface ThemeChangeListener {
    /**
     * Called by ThemeChangeNotifier.notifyListeners on each registered listener.
     */
    void onThemeChanged();
}
