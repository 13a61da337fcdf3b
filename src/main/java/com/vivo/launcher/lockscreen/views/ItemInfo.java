/*
 * Mutable holder of one item's object, position, scrolling flag, width factor and offset.
 */
package com.vivo.launcher.lockscreen.views;

final class ItemInfo {
    Object object;
    int position;
    boolean scrolling;
    float widthFactor;
    float offset;
}
