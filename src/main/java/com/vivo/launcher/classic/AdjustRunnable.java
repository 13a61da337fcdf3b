package com.vivo.launcher.classic;

/**
 * Lets a folder grid reorder its icons again after a pause.
 */
final class AdjustRunnable implements Runnable {
    private final UserFolderGridView2 grid;

    AdjustRunnable(UserFolderGridView2 grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        grid.canAdjust = true;
    }
}
