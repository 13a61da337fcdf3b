package com.vivo.launcher.classic;

import android.view.View;

/**
 * At the end of a drop into a folder grid: the icon shows in its cell.
 */
final class DropAnimationEndRunnable implements Runnable {
    private final UserFolderGridView2 grid;
    private final View icon;

    DropAnimationEndRunnable(UserFolderGridView2 grid, View icon) {
        this.grid = grid;
        this.icon = icon;
    }

    @Override
    public final void run() {
        grid.pendingDrop = false;
        icon.setVisibility(View.VISIBLE);
    }
}
