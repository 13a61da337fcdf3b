package com.vivo.launcher.lockscreen.views.nature;

import android.view.View;

/**
 * Flings the widget when clicked.
 */
final class LockScreenDefaultWidgetClickListener implements View.OnClickListener {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new lock screen default widget click listener.
     * @param widget the widget
     */
    LockScreenDefaultWidgetClickListener(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        // Any click flings the widget; the clicked view is not inspected.
        widget.doFling();
    }

}
