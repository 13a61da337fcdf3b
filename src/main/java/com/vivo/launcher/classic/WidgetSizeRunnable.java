package com.vivo.launcher.classic;

import android.appwidget.AppWidgetHostView;

/**
 * Sizes the host view from pendingItem's spans, then reports completion. pendingItem is read when
 * this runs, not when it is built.
 */
final class WidgetSizeRunnable implements Runnable {
    private final int appWidgetId;
    private final AppWidgetHostView hostView;
    final ClassicLauncher2 launcher;

    WidgetSizeRunnable(ClassicLauncher2 theLauncher, int widgetId, AppWidgetHostView widgetHostView) {
        launcher = theLauncher;
        appWidgetId = widgetId;
        hostView = widgetHostView;
    }

    @Override
    public final void run() {
        ClassicLauncher2.resizeWidgetHost(launcher, appWidgetId, launcher.pendingItem.spanX, launcher.pendingItem.spanY, hostView);
        ClassicLauncher2.onWidgetSizeSet(launcher);
    }
}
