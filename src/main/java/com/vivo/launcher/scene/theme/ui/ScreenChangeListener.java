package com.vivo.launcher.scene.theme.ui;

/**
 * Told when the scene's pager settles on another screen.
 */
public interface ScreenChangeListener {
    void onScreenChanged(int oldScreen, int newScreen);
}
