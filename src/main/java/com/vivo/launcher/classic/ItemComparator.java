package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.ItemInfo;

import java.util.Comparator;

/**
 * Orders the items of a folder by their position in it (cellX).
 */
final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ((ItemInfo) a).cellX - ((ItemInfo) b).cellX;
    }
}
