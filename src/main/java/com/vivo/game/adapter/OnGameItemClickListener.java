package com.vivo.game.adapter;

import com.vivo.game.util.GameItem;

/**
 * Told which game of a list was tapped.
 */
public interface OnGameItemClickListener {
    void openGameDetail(GameItem item);
}
