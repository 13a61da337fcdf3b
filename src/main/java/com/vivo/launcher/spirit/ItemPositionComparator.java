/*
 * Orders folder items by cellX ascending and breaks ties with ThemedIconUtilities.compareInts on
 * itemType. UserFolderInfo sorts its items list with this comparator, so the preview slots follow
 * this order.
 */
package com.vivo.launcher.spirit;

import com.vivo.launcher.ThemedIconUtilities;

import java.util.Comparator;

public final class ItemPositionComparator implements Comparator {
    protected ItemPositionComparator() {
        super();
    }

    public final int compare(Object obj1, Object obj2) {
        ShortcutInfo first = (ShortcutInfo) obj1;
        ShortcutInfo second = (ShortcutInfo) obj2;
        int result = first.cellX == second.cellX ? ThemedIconUtilities
                .compareInts(first.itemType, second.itemType)
                : first.cellX > second.cellX ? 1 : -1;
        return result;
    }
}
