package com.vivo.launcher.classic;

/**
 * One tick of the shake of a folder grid's icons.
 */
final class ShakeRunnable implements Runnable {
    private final UserFolderGridView2 grid;

    ShakeRunnable(UserFolderGridView2 grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        grid.animateChildren();
    }
}
