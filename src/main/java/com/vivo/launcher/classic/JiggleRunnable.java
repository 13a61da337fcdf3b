/*
 * Posted by jiggleChildren 60 ms ahead; it drops any duplicate posting and runs another jiggle
 * step only while the layout is active and visible.
 */
package com.vivo.launcher.classic;

final class JiggleRunnable implements Runnable {
    final CellLayoutChildren cellLayout;

    JiggleRunnable(CellLayoutChildren cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public final void run() {
        cellLayout.removeCallbacks(this);
        if (cellLayout.isActive && cellLayout.isVisible) {
            cellLayout.jiggleChildren();
        }
    }
}
