package com.vivo.game.util;

/**
 * Told when a finger goes down on the advertisements and when it leaves them.
 */
public interface AdvertisingListener {
    void onTouchStateChanged(boolean touching);
}
