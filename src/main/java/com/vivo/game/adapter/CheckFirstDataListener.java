package com.vivo.game.adapter;

/**
 * Told the percent done of the first game of "my games" while it downloads.
 */
public interface CheckFirstDataListener {
    void onCheckFirstData(int progress);
}
