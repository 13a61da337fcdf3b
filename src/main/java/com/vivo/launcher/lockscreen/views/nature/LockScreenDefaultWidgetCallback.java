package com.vivo.launcher.lockscreen.views.nature;

import com.vivo.launcher.lockscreen.views.callback.TimeChangeCallback;

/**
 * Updates the widget background while the widget is registered.
 */
final class LockScreenDefaultWidgetCallback implements TimeChangeCallback {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new lock screen default widget callback.
     * @param widget the widget
     */
    LockScreenDefaultWidgetCallback(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onTimeChanged() {
        // Time changes are ignored while the widget is not registered.
        if (widget.registered) {
            widget.updateBackground();
        }
    }

}
