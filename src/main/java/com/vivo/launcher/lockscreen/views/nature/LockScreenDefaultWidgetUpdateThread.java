package com.vivo.launcher.lockscreen.views.nature;

/**
 * The Class LockScreenDefaultWidgetUpdateThread.
 */
final class LockScreenDefaultWidgetUpdateThread extends Thread {

    final LockScreenDefaultWidget widget;

    /**
     * Instantiates a new lock screen default widget update thread.
     * @param widget the widget
     */
    LockScreenDefaultWidgetUpdateThread(LockScreenDefaultWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        super.run();
        // prepareUpdate runs on this worker thread, not on the UI thread.
        widget.prepareUpdate();
    }
}
