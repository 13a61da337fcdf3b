/*
 * Callback told when something becomes shown or hidden.
 */
package com.vivo.launcher.classic;

public abstract interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
