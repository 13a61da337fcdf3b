package com.vivo.game.ui.base;

import android.app.Activity;
import android.view.View;

/**
 * The back text of a category page: closes its screen.
 */
public class BackClickListener implements View.OnClickListener {
    private final HorizonCategoriyTabView view;

    public BackClickListener(HorizonCategoriyTabView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}
