package com.vivo.game.adapter;

import com.vivo.game.util.GameItem;

/**
 * Told which category was tapped.
 */
public interface OnCategoryClickListener {
    void onCategoryClicked(GameItem category);
}
