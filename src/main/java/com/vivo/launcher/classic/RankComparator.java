/*
 * Orders items by cellX, lowest first, and breaks ties by itemType. For example, cellX 2 against 3
 * gives -1; for equal cellX the order comes from compareInts on itemType.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.spirit.ItemInfo;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    protected RankComparator() {}

    @Override
    public final int compare(Object first, Object second) {
        ItemInfo itemInfo1 = (ItemInfo) first;
        ItemInfo itemInfo2 = (ItemInfo) second;
        return itemInfo1.cellX == itemInfo2.cellX
                ? ThemedIconUtilities.compareInts(itemInfo1.itemType, itemInfo2.itemType)
                : (itemInfo1.cellX > itemInfo2.cellX ? 1 : -1);
    }
}
