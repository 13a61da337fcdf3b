package com.vivo.game.data;

import com.vivo.game.util.GameItem;

/**
 * One game of the new-products list.
 */
public class ProductItem extends GameItem {
}
