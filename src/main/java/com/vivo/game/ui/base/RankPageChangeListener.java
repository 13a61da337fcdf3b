package com.vivo.game.ui.base;

import android.support.v4.view.ViewPager;

/**
 * Selects the rank tab of the page swiped to, loading it the first time.
 */
public class RankPageChangeListener implements ViewPager.OnPageChangeListener {
    private final HorizonTabView view;

    public RankPageChangeListener(HorizonTabView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int index) {
        HorizonTabView.selectPage(view, index);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
