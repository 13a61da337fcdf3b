/*
 * Raw Comparator that orders ShortcutInfo items by ascending rank; any other element type makes
 * compare throw ClassCastException.
 */
package com.vivo.launcher.allapps;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
    private ItemPositionComparator() {
    }

    // Package-visible constructor used by callers in this package.
    ItemPositionComparator(byte unused) {
        this();
    }

    public final int compare(Object left, Object right) {
        ShortcutInfo leftInfo = (ShortcutInfo) left;
        ShortcutInfo rightInfo = (ShortcutInfo) right;
        // Relational tests return 1, 0 or -1 without subtracting ranks; for example, ranks 3 and 7
        // give -1, so the rank-3 item sorts first.
        if (leftInfo.rank > rightInfo.rank) {
            return 1;
        }
        if (leftInfo.rank == rightInfo.rank) {
            return 0;
        }
        return -1;
    }
}
