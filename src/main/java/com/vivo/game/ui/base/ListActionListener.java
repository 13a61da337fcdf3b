package com.vivo.game.ui.base;

/**
 * Told the state of a list's loading (the states of GameListAdapter).
 */
public interface ListActionListener {
    void onLoadState(int state);
}
