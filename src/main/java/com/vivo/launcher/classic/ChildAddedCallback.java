package com.vivo.launcher.classic;

/**
 * Runs the layout's change listener after a child has been added.
 */
final class ChildAddedCallback implements Runnable {
    final CellLayout2 cellLayout;

    ChildAddedCallback(CellLayout2 cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        cellLayout.changeListener.execute();
    }
}
