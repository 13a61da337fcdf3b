/*
 * Listener interface with one method that receives an int when a screen is selected.
 */
package com.vivo.launcher.lockscreen.views;

public interface ScreenSelectListener {
    void onScreenSelected(int i);
}
