/*
 * Builds a 4x4 page measured and laid out at 400x400 px, so each cell is 100 px square. It checks
 * how cells map to pixels and how the free-cell search answers as children are added and removed.
 */
package com.vivo.launcher.classic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.vivo.launcher.model.LauncherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One home screen page: items take their cells, the free cells are found around them, and a
 * full page has none.
 */
@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {
    @Test
    public void placesItemsInTheirCellsAndFindsTheFreeOnes() {
        // Cell counts are set before the page is constructed.
        LauncherModel.setCellCounts(4, 4);
        CellLayout page = new CellLayout(RuntimeEnvironment.getApplication());
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 400);

        View wide = new View(page.getContext());
        wide.setLayoutParams(new CellLayout.LayoutParams(0, 0, 2, 1));
        page.addChildView(wide);
        Rect rect = new Rect();
        page.cellToRect(1, 2, 2, 1, rect);
        // Example: cell (1, 2) spanning 2x1 gives left 1*100 = 100, top 2*100 = 200, right
        // 100+2*100 = 300, bottom 200+100 = 300.
        assertEquals(new Rect(100, 200, 300, 300), rect);

        int[] cell = new int[2];
        // With the 2x1 item at (0,0), the first free 2x2 area found starts at column 2, row 0.
        assertTrue(page.findVacantCell(cell, 2, 2));
        assertArrayEquals(new int[] {2, 0}, cell);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // Fills every cell except (0,0) and (1,0), which the wide item holds, so no 1x1
                // cell is left on the page.
                if (y > 0 || x > 1) {
                    View one = new View(page.getContext());
                    one.setLayoutParams(new CellLayout.LayoutParams(x, y, 1, 1));
                    page.addChildView(one);
                }
            }
        }
        assertFalse(page.findVacantCell(cell, 1, 1));
        page.removeView(wide);
        // Removing the wide item frees (0,0) and (1,0), the only 2x1 space, so the search returns
        // column 0, row 0.
        assertTrue(page.findVacantCell(cell, 2, 1));
        assertArrayEquals(new int[] {0, 0}, cell);
    }
}
