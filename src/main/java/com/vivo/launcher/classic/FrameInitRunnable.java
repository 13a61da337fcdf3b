package com.vivo.launcher.classic;

/**
 * After a resize gesture: the frame snaps, animated, to the cells its widget now spans.
 */
final class FrameInitRunnable implements Runnable {
    private final AppWidgetResizeFrame frame;

    FrameInitRunnable(AppWidgetResizeFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        frame.snapToWidget2(true);
    }
}
