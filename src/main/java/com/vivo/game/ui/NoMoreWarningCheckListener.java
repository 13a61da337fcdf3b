package com.vivo.game.ui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * With "don't ask again" ticked, the dialog tells where the choice can be changed later.
 */
class NoMoreWarningCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final LogoActivity activity;

    NoMoreWarningCheckListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.tipsText.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
