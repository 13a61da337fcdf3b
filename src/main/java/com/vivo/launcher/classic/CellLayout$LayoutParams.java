package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params for a CellLayout child. Cell position and span are in grid cells; pixelX, pixelY,
 * width and height are pixels filled in by setup().
 */
public class CellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {
	// Lay out using tmpCellX/tmpCellY instead of cellX/cellY
	public boolean useTmpCell;
	  
    // Position the view in this cell
    public int cellX;
    public int cellY;
    // Temporary X,Y cell position, used in place of cellX/cellY when useTmpCell is set
    public int tmpCellX;
    public int tmpCellY;
    boolean locked;
    // The span of the item in the cellLayout
    public int spanX;
    public int spanY;
    /**
     * Indicates whether the item will set its x, y, width and height parameters freely,
     * or whether these will be computed based on cellX, cellY, spanX and spanY.
     */
    public boolean isLockedToGrid = true;
    public boolean enabled = true;

    public CellLayout$LayoutParams(int cellX, int cellY, int spanX, int spanY) {
        // MATCH_PARENT is only a placeholder; setup() overwrites width and height while
        // isLockedToGrid is set.
        super(MATCH_PARENT, MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    /**
     * Items built from XML or other params start at cell 0,0 with a 1x1 span.
     */
    public CellLayout$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.spanX = 1;
        this.spanY = 1;
    }

    public CellLayout$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.spanX = 1;
        this.spanY = 1;
    }

    /**
     * Copies only cell position and span; tmp cells and flags start at their defaults.
     */
    public CellLayout$LayoutParams(CellLayout$LayoutParams source) {
        super(source);
        this.cellX = source.cellX;
        this.cellY = source.cellY;
        this.spanX = source.spanX;
        this.spanY = source.spanY;
    }

    /**
     * Does nothing unless isLockedToGrid, leaving pixel position and size as last set. Example:
     * spanX 2, cellWidth 100, widthGap 10, no margins gives width 210; cellX 3 gives pixelX 330.
     */
    public final void setup(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        if (isLockedToGrid) {
            final int myCellHSpan = spanX;
            final int myCellVSpan = spanY;
            int myCellX = useTmpCell ? tmpCellX : cellX;
            int myCellY = useTmpCell ? tmpCellY : cellY;

            width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap) - leftMargin - rightMargin;
            height = myCellVSpan  * cellHeight + ((myCellVSpan - 1) * heightGap)
                    - topMargin - bottomMargin;
            pixelX = (cellWidth + widthGap) * myCellX + leftMargin;
            pixelY = (cellHeight + heightGap) * myCellY + topMargin;

        }
    }

	int pixelX;
    int pixelY;
	public int getHeight() {
		return height;
	}
	public int getWidth() {
		return width;
	}
	/**
	 * Pixel position from setup() or setX(), not a cell coordinate.
	 */
	public int getX() {
		 return pixelX;
	}
	public int getY() {
		 return pixelY;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setX(int x) {
		this.pixelX = x;
	}
	public void setY(int y) {
		 this.pixelY = y;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "cellXY(" + cellX + ", " + cellY + ") ;tmpCellXY(" + tmpCellX + ", " + tmpCellY + ")";
    }
}
