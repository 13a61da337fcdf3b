package com.vivo.game.adapter;

import com.vivo.game.data.SpreadItem;

/**
 * Told which activity, operation or gift bag was tapped.
 */
public interface OnSpreadItemClickListener {
    void onItemClick(SpreadItem item);
}
