/*
 * When posted from onChildViewRemoved, runs the layout's change listener once the removal has
 * completed.
 */
package com.vivo.launcher.classic;

final class ChildRemovedCallback implements Runnable {
    final CellLayoutChildren cellLayout;

    ChildRemovedCallback(CellLayoutChildren cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        cellLayout.changeListener.execute();
    }
}
