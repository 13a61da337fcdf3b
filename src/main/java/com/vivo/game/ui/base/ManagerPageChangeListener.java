/*
 * Keeps the "my games" tabs in step with swipes. The selected page index goes straight to the
 * view's selectTab, the same method that the tab clicks call.
 */
package com.vivo.game.ui.base;

import android.support.v4.view.ViewPager;

/**
 * Selects the "my games" tab of the page swiped to.
 */
public class ManagerPageChangeListener implements ViewPager.OnPageChangeListener {
    private final HorizonManagerTabView view;

    public ManagerPageChangeListener(HorizonManagerTabView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int index) {
        view.selectTab(index);
    }

    /**
     * Scroll progress and drag state are not used.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
