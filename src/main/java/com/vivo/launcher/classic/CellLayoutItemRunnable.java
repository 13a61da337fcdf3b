/*
 * Holds a cell layout and a widget host view captured at construction. When run, it hands the view
 * to the layout's addWidgetView.
 */
package com.vivo.launcher.classic;

final class CellLayoutItemRunnable implements Runnable {
    final Workspace workspace;
    private final CellLayout layout;
    private final com.vivo.launcher.spirit.ItemInfo item;
    private final com.vivo.launcher.spirit.LauncherAppWidgetHostView data;

    CellLayoutItemRunnable(Workspace workspace1, CellLayout cellLayout, com.vivo.launcher.spirit.ItemInfo itemInfo,
                           com.vivo.launcher.spirit.LauncherAppWidgetHostView cachingLayer) {
        workspace = workspace1;
        layout = cellLayout;
        item = itemInfo;
        data = cachingLayer;
    }

    @Override
    public final void run() {
        CellLayout cellLayout = layout;
        com.vivo.launcher.spirit.ItemInfo itemInfo = item;
        cellLayout.addWidgetView(data);
    }

}
