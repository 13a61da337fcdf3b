/*
 * Callback fired when parsed XML holds a state element reading end.
 */
package com.vivo.launcher.theme.classictheme;

public interface ThemeStateListener {
    void onStateEnd();
}
