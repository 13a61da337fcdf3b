/*
 * Comparator for child views carrying ViewPager.LayoutParams. It puts every non-decor view before
 * every decor view and orders views within each group by layout position.
 */
package com.vivo.launcher.lockscreen.views;

import android.view.View;

import java.util.Comparator;

final class LayoutOrderComparator implements Comparator {
    LayoutOrderComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        View view = (View) obj;
        View view2 = (View) obj2;
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) view.getLayoutParams();
        ViewPager.LayoutParams layoutParams2 = (ViewPager.LayoutParams) view2.getLayoutParams();
        // Any view without ViewPager.LayoutParams makes the cast throw. Example: two non-decor
        // views at positions 3 and 1 compare as 2, so position 1 sorts first.
        if (layoutParams.isDecor != layoutParams2.isDecor) {
            return layoutParams.isDecor ? 1 : -1;
        } else {
            return layoutParams.position - layoutParams2.position;
        }
    }
}
