package com.vivo.game.adapter;

import com.vivo.game.data.ProductItem;

/**
 * Told which new game was tapped.
 */
public interface OnProductItemClickListener {
    void openGameDetail(ProductItem item);
}
