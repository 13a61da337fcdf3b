/*
 * Listener that receives an ItemIcon through onIconBound.
 */
package com.vivo.launcher.spirit;

public interface IconBindListener {
    void onIconBound(ItemIcon itemIcon);
}
