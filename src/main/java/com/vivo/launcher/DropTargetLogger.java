/*
 * Checks the order of drag events for one named target and logs an error on any violation.
 * dragDepth rises on onDragEnter and falls on onDragExit; it must be 1 after an enter, and 0 after
 * an exit, at drag start and at drag end. The constructor registers the logger with the Launcher's
 * drag controller, so ctx must be a Launcher.
 */
package com.vivo.launcher;

import android.content.Context;
import android.util.Log;

public final class DropTargetLogger implements DragEventListener {
    int dragDepth = 0;
    String targetName;

    public DropTargetLogger(Context ctx, String name) {
        this.targetName = name;
        ((Launcher) ctx).getDragController().addDragListener(this);
    }

    public final void onDragEnter() {
        // Example: two enters without an exit give depth 2 and log an error. The depth is never
        // reset, so one unmatched call leaves every later check reporting a violation.
        this.dragDepth++;
        if (this.dragDepth != 1) {
            Log.e("vivoLauncher.DropTarget", new StringBuilder(String.valueOf(this.targetName)).append(" onDragEnter: Drag contract violated: ").append(this.dragDepth).toString());
        }
    }

    @Override
    public final void onDragEnd(ItemDropCallback source) {
        if (this.dragDepth != 0) {
            Log.e("vivoLauncher.DropTarget", new StringBuilder(String.valueOf(this.targetName)).append(" onDragEnd: Drag contract violated: ").append(this.dragDepth).toString());
        }
    }

    @Override
    public final void onDragStart(ItemDropCallback source, Object info) {
        if (this.dragDepth != 0) {
            Log.e("vivoLauncher.DropTarget", new StringBuilder(String.valueOf(this.targetName)).append(" onDragStart: Drag contract violated: ").append(this.dragDepth).toString());
        }
    }

    public final void onDragExit() {
        this.dragDepth--;
        if (this.dragDepth != 0) {
            Log.e("vivoLauncher.DropTarget", new StringBuilder(String.valueOf(this.targetName)).append(" onDragExit: Drag contract violated: ").append(this.dragDepth).toString());
        }
    }
}
