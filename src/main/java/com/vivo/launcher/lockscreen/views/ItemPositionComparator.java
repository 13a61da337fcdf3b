/*
 * Orders ItemInfo objects by ascending position through subtraction. Both arguments must be
 * ItemInfo.
 */
package com.vivo.launcher.lockscreen.views;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((ItemInfo) lhs).position - ((ItemInfo) rhs).position;
    }
}
