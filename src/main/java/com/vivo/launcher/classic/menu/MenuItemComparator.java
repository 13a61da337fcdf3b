/*
 * Compares two AppItemInfo entries by their order field through ThemedIconUtilities.compareInts;
 * MenuWidgetFragment uses it to sort widgets before showing them.
 */
package com.vivo.launcher.classic.menu;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.AppItemInfo;

import java.util.Comparator;

final class MenuItemComparator implements Comparator {
    final MenuWidgetFragment fragment;

    MenuItemComparator(MenuWidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        // Both arguments must be AppItemInfo, or the casts throw ClassCastException.
        AppItemInfo res1 = (AppItemInfo)obj1;
        AppItemInfo res2 = (AppItemInfo)obj2;
        return ThemedIconUtilities.compareInts(res1.order, res2.order);
    }
}
