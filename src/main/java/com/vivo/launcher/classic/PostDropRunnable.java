package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.CustomWidgetInfo;

/**
 * Runs after a widget drop. It lets the pages scroll again, reports the placement if the
 * launcher is set, then clears the view's adding flag.
 */
final class PostDropRunnable implements Runnable {
    final AppWidgetPagedItemsView view;
    private final Workspace workspace;
    private final CustomWidgetInfo widgetInfo;

    PostDropRunnable(AppWidgetPagedItemsView view, Workspace workspace, CustomWidgetInfo widgetInfo) {
        this.view = view;
        this.workspace = workspace;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public final void run() {
        workspace.setScrollingEnabled(true);
        if (view.launcher != null) {
            view.launcher.onWidgetPlaced(widgetInfo);
        }

        this.view.adding = false;
    }
}
