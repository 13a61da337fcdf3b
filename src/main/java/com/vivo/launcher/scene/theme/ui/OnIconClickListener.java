package com.vivo.launcher.scene.theme.ui;

/**
 * Marks the scene that owns the icons a MainScreenController drags.
 */
public interface OnIconClickListener {
}
