/*
 * Binds one category tab to its pager page: a click sets the category view's pager to the index
 * given at construction, so each tab has its own instance.
 */
package com.vivo.game.ui.base;

import android.view.View;

/**
 * A category tab (hot, new): shows its page.
 */
public class CategoryOrderClickListener implements View.OnClickListener {
    private final HorizonCategoriyTabView view;
    private final int index;

    public CategoryOrderClickListener(HorizonCategoriyTabView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        view.viewPager.setCurrentItem(index);
    }
}
