package com.vivo.game.util;

/**
 * Told which advertisement is shown, of how many.
 */
public interface ScreenChangeListener {
    void onScreenChanged(int current, int total);
}
