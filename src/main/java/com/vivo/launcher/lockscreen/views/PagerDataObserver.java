/*
 * Forwards both change and invalidation notifications to the pager's dataSetChanged, so the pager
 * handles both the same way.
 */
package com.vivo.launcher.lockscreen.views;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {
    final ViewPager pager;

    private PagerDataObserver(ViewPager viewPager) {
        pager = viewPager;
    }

    /**
     * The byte argument is not used; this only delegates to the private constructor.
     */
    PagerDataObserver(ViewPager viewPager, byte b) {
        this(viewPager);
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }
}
