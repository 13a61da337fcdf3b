package com.vivo.launcher.lockscreen.views.nature;

/**
 * The Class LockScreenDefaultWidgetLoadThread.
 */
final class LockScreenDefaultWidgetLoadThread extends Thread {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new lock screen default widget load thread.
     * @param widget the widget
     */
    LockScreenDefaultWidgetLoadThread(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        super.run();
        // Values are read on this worker thread. Message 0 then hands off to the handler for
        // updateState.
        widget.getSynValues();
        widget.handler.sendEmptyMessage(0);
    }
}
