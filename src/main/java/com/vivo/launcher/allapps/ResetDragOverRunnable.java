package com.vivo.launcher.allapps;

/**
 * Posted by onDragExit 325 ms after each move to re-enable drag-over handling.
 */
final class ResetDragOverRunnable implements Runnable {
    final AllAppsLayer layer;

    ResetDragOverRunnable(AllAppsLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void run() {
        layer.dragOverEnabled = true;
    }

}
