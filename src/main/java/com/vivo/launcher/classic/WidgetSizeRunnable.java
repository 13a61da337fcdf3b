/*
 * Resizes the widget host for the stored widget id through resizeWidgetHost, then calls
 * onWidgetSizeSet. The spans are read from the fragment's pendingItem when the runnable runs, not
 * when it is built.
 */
package com.vivo.launcher.classic;

import android.appwidget.AppWidgetHostView;

final class WidgetSizeRunnable implements Runnable {
    private final int appWidgetId;
    private final AppWidgetHostView hostView;
    final ClassicLauncherFragment launcher;

    WidgetSizeRunnable(ClassicLauncherFragment theLauncher, int widgetId, AppWidgetHostView widgetHostView) {
        launcher = theLauncher;
        appWidgetId = widgetId;
        hostView = widgetHostView;
    }

    @Override
    public final void run() {
        ClassicLauncherFragment.resizeWidgetHost(launcher, appWidgetId, launcher.pendingItem.spanX, launcher.pendingItem.spanY, hostView);
        ClassicLauncherFragment.onWidgetSizeSet(launcher);
    }
}
