/*
 * Plain holder for a rectangle of cells on a cell layout: its top-left cell and its span in cells.
 */
package com.vivo.launcher.classic;

final class CellRect {
    final CellLayout layout;
    int cellX;
    int cellY;
    int spanX;
    int spanY;

    public CellRect(CellLayout cellLayout, int x, int y, int spanNumX, int spanNumY) {
        layout = cellLayout;
        cellX = x;
        cellY = y;
        spanX = spanNumX;
        spanY = spanNumY;
    }
}
