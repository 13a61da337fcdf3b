package com.vivo.game.ui;

import android.view.View;

/**
 * The "don't ask again" words tick or untick their box.
 */
class WarningTextClickListener implements View.OnClickListener {
    private final LogoActivity activity;

    WarningTextClickListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noMoreWarningBox.toggle();
    }
}
