package com.vivo.game.adapter;

import com.vivo.game.util.GameItem;

/**
 * Told which recommended game was tapped.
 */
public interface RecommendItemListener {
    void onGameItemClick(GameItem item);
}
