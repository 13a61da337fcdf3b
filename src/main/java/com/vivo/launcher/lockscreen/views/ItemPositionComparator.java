package com.vivo.launcher.lockscreen.views;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Sorts ascending by position; equal positions compare as equal.
        return ((ItemInfo) obj).position - ((ItemInfo) obj2).position;
    }
}
