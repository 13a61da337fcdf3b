package com.vivo.game.ui.base;

import android.view.View;

/**
 * A rank tab (favor, hot, acclaim): shows its page.
 */
public class RankOrderClickListener implements View.OnClickListener {
    private final HorizonTabView view;
    private final int index;

    public RankOrderClickListener(HorizonTabView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        view.viewPager.setCurrentItem(index);
    }
}
