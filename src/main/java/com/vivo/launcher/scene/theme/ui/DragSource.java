package com.vivo.launcher.scene.theme.ui;

/**
 * The view a scene drag starts from; told when the drop is over.
 */
public interface DragSource {
    void onDropCompleted();
}
