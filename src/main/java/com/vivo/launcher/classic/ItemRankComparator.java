/*
 * Compares two items by their cellX column, for sorting.
 */
package com.vivo.launcher.classic;

import java.util.Comparator;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.spirit.ItemInfo;

final class ItemRankComparator implements Comparator {
    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        ItemInfo localItemInfo1 = (ItemInfo) paramObject1;
        ItemInfo localItemInfo2 = (ItemInfo) paramObject2;
        // The second item's cellX is passed first, so the order is the reverse of what compareInts
        // gives for (first, second).
        return ThemedIconUtilities.compareInts(localItemInfo2.cellX, localItemInfo1.cellX);
    }
}
