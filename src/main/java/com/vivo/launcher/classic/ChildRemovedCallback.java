package com.vivo.launcher.classic;

/**
 * Runs the layout's change listener after a child has been removed.
 */
final class ChildRemovedCallback implements Runnable {
    final CellLayout2 cellLayout;

    ChildRemovedCallback(CellLayout2 cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        cellLayout.changeListener.execute();
    }
}
