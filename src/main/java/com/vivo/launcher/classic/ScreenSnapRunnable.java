/*
 * Work done after a snap between screens. It refreshes child layers or software caches, posts a
 * screen scroll with a direction code, and notifies a screen change when the screen differs. Last,
 * it runs any pending scroll action.
 */
package com.vivo.launcher.classic;

final class ScreenSnapRunnable implements Runnable {
    final Workspace workspace;
    private final int fromScreen;
    private final int toScreen;

    ScreenSnapRunnable(Workspace workspace1, int from, int to) {
        workspace = workspace1;
        fromScreen = from;
        toScreen = to;
    }

    @Override
    public final void run() {
        if (workspace.isHardwareAccelerated()) {
            if (!com.vivo.launcher.LauncherComponents.needsCompatMode) {
                // Layers are enabled for the current screen and the screens on either side of it.
                workspace.enableChildLayers(workspace.currentScreen - 1, workspace.currentScreen + 1);
            }
            workspace.updateAllChildLayers();
        } else {
            workspace.buildSoftwareCaches();
        }
        // 0 when moving to a higher index, 1 when moving to a lower one, 2 when unchanged; for
        // example, from 3 to 5 gives 0.
        int direction = fromScreen < toScreen ? 0 : fromScreen > toScreen ? 1 : 2;
        workspace.postScreenScroll(workspace.currentScreen, 2, direction, 200L);
        if (fromScreen != toScreen) {
            workspace.notifyScreenChanged(false);
        }
        Workspace.runPendingScrollAction(workspace);
    }

}
