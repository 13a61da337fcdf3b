/*
 * Orders views by their row-major cell index in a grid with a fixed column count, so sorting walks
 * cells left to right and then top to bottom.
 */
package com.vivo.launcher.classic;

import android.view.View;

import java.util.Comparator;

final class CellPositionComparator implements Comparator {
    private final int cellCount;

    CellPositionComparator(int paramInt) {
        this.cellCount = paramInt;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        View localView1 = (View) paramObject1;
        View localView2 = (View) paramObject2;
        CellLayout.LayoutParams localLayoutParams1 = (CellLayout.LayoutParams) localView1.getLayoutParams();
        CellLayout.LayoutParams localLayoutParams2 = (CellLayout.LayoutParams) localView2.getLayoutParams();
        // Index is cellX + cellY * cellCount. With 4 columns, (1,2) gives 9 and (3,1) gives 7, so
        // the result is 2 and the second view sorts first.
        int i = localLayoutParams1.cellX + localLayoutParams1.cellY * this.cellCount;
        return i - (localLayoutParams2.cellX + localLayoutParams2.cellY * this.cellCount);
    }
}
