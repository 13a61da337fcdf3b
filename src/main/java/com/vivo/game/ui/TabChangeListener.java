package com.vivo.game.ui;

/**
 * Told each time a tab is chosen, with the tab shown before.
 */
public interface TabChangeListener {
    void onTabSwitched(int index, int old);
}
