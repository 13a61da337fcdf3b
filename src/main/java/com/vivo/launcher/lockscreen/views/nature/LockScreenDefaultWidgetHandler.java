package com.vivo.launcher.lockscreen.views.nature;

import android.os.Handler;
import android.os.Message;

/**
 * The Class LockScreenDefaultWidgetHandler.
 */
final class LockScreenDefaultWidgetHandler extends Handler {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new lock screen default widget handler.
     * @param widget the widget
     */
    LockScreenDefaultWidgetHandler(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 is sent by the load thread after getSynValues, so updateState runs on this
        // handler's thread. Message 1 runs updateContainer.
        switch (msg.what) {
            case 0: {
                widget.updateState();
                break;
            }
            case 1: {
                widget.updateContainer();
                break;
            }
            default:
                // DO NOTHING
                break;
        }
    }
}
