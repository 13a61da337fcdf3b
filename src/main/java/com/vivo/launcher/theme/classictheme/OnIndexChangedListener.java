package com.vivo.launcher.theme.classictheme;

/**
 * Callback for index changes; it receives both the previous and the new index.
 */
public interface OnIndexChangedListener {
    void onIndexChanged(int oldIndex, int newIndex);
}
