package com.vivo.game.ui.menu;

import android.view.View;

/**
 * The settings screen's back area: closes it.
 */
class BackClickListener implements View.OnClickListener {
    private final GameSettings settings;

    BackClickListener(GameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.finish();
    }
}
