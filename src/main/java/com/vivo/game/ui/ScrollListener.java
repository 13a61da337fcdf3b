package com.vivo.game.ui;

/**
 * A tab screen told that its tab was chosen: true when it came from another tab, false when the
 * shown tab was chosen again.
 */
public interface ScrollListener {
    void onTabSelected(boolean changed);
}
