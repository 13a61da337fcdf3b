package com.vivo.game.ui.base;

import android.app.Activity;
import android.view.View;

/**
 * The header's back area: closes the screen that holds the header.
 */
public class HeaderBackClickListener implements View.OnClickListener {
    private final HeaderView header;

    public HeaderBackClickListener(HeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.getContext() instanceof Activity) {
            ((Activity) header.getContext()).finish();
        }
    }
}
