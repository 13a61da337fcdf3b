package com.vivo.game.ui.base;

import android.view.View;

/**
 * A "my games" tab (all games, updates): shows its page.
 */
public class TabClickListener implements View.OnClickListener {
    private final HorizonManagerTabView view;
    private final int which;

    public TabClickListener(HorizonManagerTabView view, int which) {
        this.view = view;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        view.selectTab(which);
    }
}
