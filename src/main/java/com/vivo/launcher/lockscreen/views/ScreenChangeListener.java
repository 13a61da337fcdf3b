/*
 * Callback that MultiScreenView calls with currentScreen each time it dispatches a screen change.
 */
package com.vivo.launcher.lockscreen.views;

public interface ScreenChangeListener {
    void onScreenChanged(int screen);
}
