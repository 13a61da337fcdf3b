package com.vivo.game.ui.base;

import android.support.v4.view.ViewPager;

/**
 * Selects the category tab of the page swiped to, loading it the first time.
 */
public class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
    private final HorizonCategoriyTabView view;

    public CategoryPageChangeListener(HorizonCategoriyTabView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int index) {
        HorizonCategoriyTabView.selectPage(view, index);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
