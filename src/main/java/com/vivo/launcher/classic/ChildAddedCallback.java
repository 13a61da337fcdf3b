/*
 * When posted from onChildViewAdded, runs the layout's change listener once the add has completed.
 */
package com.vivo.launcher.classic;

final class ChildAddedCallback implements Runnable {
    final CellLayoutChildren cellLayout;

    ChildAddedCallback(CellLayoutChildren cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        cellLayout.changeListener.execute();
    }
}
