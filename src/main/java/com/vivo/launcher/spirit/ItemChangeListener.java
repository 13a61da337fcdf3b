/*
 * Listener that receives an ItemInfo through onItemChanged.
 */
package com.vivo.launcher.spirit;

public interface ItemChangeListener {
    void onItemChanged(ItemInfo info);
}
