/*
 * Orders cell layout children by grid position: left to right, then top to bottom.
 */
package com.vivo.launcher.classic;

import android.view.View;

import java.util.Comparator;

final class CellLayoutPositionComparator implements Comparator {
    final CellLayout layout;
    /**
     * Always false from the only constructor, so compare uses cellX and cellY rather than the
     * tmpCell values.
     */
    private final boolean rowFirst;

    CellLayoutPositionComparator(CellLayout cellLayout) {
        layout = cellLayout;
        rowFirst = false;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        View view = (View) obj;
        View view1 = (View) obj1;
        CellLayout.LayoutParams layoutparams = (CellLayout.LayoutParams) view.getLayoutParams();
        CellLayout.LayoutParams layoutparams1 = (CellLayout.LayoutParams) view1.getLayoutParams();
        int i;
        int j;
        if (rowFirst) {
            i = layoutparams.tmpCellX + layoutparams.tmpCellY * layout.countX;
        } else {
            // Flattens the cell to cellX plus cellY times countX; with countX 4, cell (1,2)
            // becomes 9.
            i = layoutparams.cellX + layoutparams.cellY * layout.countX;
        }
        if (rowFirst) {
            j = layoutparams1.tmpCellX + layoutparams1.tmpCellY * layout.countX;
        } else {
            j = layoutparams1.cellX + layoutparams1.cellY * layout.countX;
        }
        // A negative result puts obj first; for indexes 9 and 3 this returns 6, so obj1 sorts
        // first.
        return i - j;
    }
}
