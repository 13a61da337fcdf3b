package com.vivo.game.ui.base;

/**
 * Told which page of the "my games" tabs is shown.
 */
public interface TabChangeListener {
    void onTabChanged(int which);
}
