package com.vivo.launcher.scene.theme.ui;

/**
 * Receives a view's new width and height after a size change.
 */
public interface SizeChangeListener {

    void onSizeChanged(int width, int height);
}
