package com.vivo.launcher.classic;

import android.util.Log;
import android.view.View;

/**
 * Completion step of a drag reorder. It finds the nearest area to the drag view's visual centre
 * and asks the target cell layout to reorder around it. The resulting cell goes into the
 * workspace's shared targetCell, and the drop outline is shown. It reads and writes Workspace drag
 * state directly, so it must run while dragTargetLayout and dragViewVisualCenter still describe
 * the current drag.
 */
final class ReorderRunnable implements com.vivo.launcher.CompletionCallback {
    final Workspace workspace;
    float[] xy;
    /**
     * x and y go to performReorder alongside the visual centre; spanX and spanY are the requested
     * span.
     */
    int x;
    int y;
    int spanX;
    int spanY;
    View child;
    com.vivo.launcher.DragView target;

    public ReorderRunnable(Workspace workspace1, float[] posxy, int x, int y, int spanx, int spany,
                           com.vivo.launcher.DragView dragview, View child) {
        workspace = workspace1;
        xy = posxy;
        this.x = x;
        this.y = y;
        spanX = spanx;
        spanY = spany;
        this.child = child;
        target = dragview;
    }

    @Override
    public final void onComplete() {
        Log.d("vivoLauncher.Workspace.drag", "Do reorder start---------------3165");
        int resultSpan[] = new int[2];
        Workspace workspace1 = workspace;
        Workspace workspace2 = workspace;
        // findNearestArea fills and returns targetCell. Its cell is saved as the last reorder
        // position before performReorder can change it.
        workspace1.targetCell = Workspace.findNearestArea((int) workspace.dragViewVisualCenter[0],
                (int) workspace.dragViewVisualCenter[1], spanX, spanY, workspace.dragTargetLayout,
                workspace.targetCell);
        workspace.lastReorderX = workspace.targetCell[0];
        workspace.lastReorderY = workspace.targetCell[1];
        Log.d("vivoLauncher.Workspace.drag", "set mLastReorderx=" + workspace.lastReorderX + ", mLastReorderY=" + workspace.lastReorderY);
        // performReorder fills resultSpan with the span it actually used and returns a cell; a
        // negative coordinate takes the failure branch below.
        workspace.targetCell = workspace.dragTargetLayout.performReorder((int) workspace.dragViewVisualCenter[0],
                (int) workspace.dragViewVisualCenter[1], x, y, spanX, spanY, child, workspace.targetCell, resultSpan, 0);
        if (workspace.targetCell[0] >= 0 && workspace.targetCell[1] >= 0) {
            workspace.setDragMode(3);
            if (workspace.isSmall() || workspace.isSpringLoaded()) {
                Log.d("vivoLauncher.Workspace.drag", "==================3251, reorder success");
                workspace.dragTargetLayout.setNoSpaceWarning(false);
            }
        } else {
            // On failure the pending reorder is cancelled. The no-space warning is toggled only
            // while the workspace is small or spring loaded.
            workspace.dragTargetLayout.cancelReorder();
            if (workspace.isSmall() || workspace.isSpringLoaded()) {
                Log.d("vivoLauncher.Workspace.drag", "==================3147, reorder failed, set warm no space");
                workspace.dragTargetLayout.setNoSpaceWarning(true);
            }
        }
        // True when the layout changed the item's span, for example 2x2 asked but 1x2 given.
        boolean flag1 = resultSpan[0] != spanX || resultSpan[1] != spanY;
        workspace.dragTargetLayout.showDropLocation(child, workspace.dragOutline, (int) workspace.dragViewVisualCenter[0],
                (int) workspace.dragViewVisualCenter[1], workspace.targetCell[0], workspace.targetCell[1], resultSpan[0],
                resultSpan[1], flag1, target.getDragOffset(), target.getBounds());
    }
}
