package com.vivo.launcher.classic;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;
import com.vivo.launcher.spirit.UserFolderIcon;

import java.util.HashMap;

/**
 * One workspace page: a countX x countY grid of cells. Its children live in an inner CellLayoutChildren,
 * which lays them out at the pixels their LayoutParams compute; this view keeps the cell geometry,
 * the occupied cells, the drag outlines and the reorder animations.
 */
public class CellLayout extends ViewGroup {
    public long screenId = -1L;
    public int screenOrder = -1;
    int countX;
    int countY;
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    private boolean[][] occupied;
    private final CellLayoutChildren inner;
    final HashMap reorderAnimators = new HashMap();
    final float[] outlineAlphas = new float[4];
    final Rect[] outlineRects = new Rect[4];
    private final IconHolder[] outlineHolders = new IconHolder[4];
    private int nextOutline;
    private final Paint outlinePaint = new Paint();
    Workspace reorderListener;
    float reorderDistance;
    final int[] tmpPoint = new int[2];
    private float backgroundAlpha;
    private ExecutableAction previewRenderer;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        countX = Math.max(LauncherModel.getCellCountX(), 1);
        countY = Math.max(LauncherModel.getCellCountY(), 1);
        occupied = new boolean[countX][countY];
        reorderDistance = 12.0f * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < outlineRects.length; i++) {
            outlineRects[i] = new Rect();
        }
        inner = new CellLayoutChildren(context);
        inner.isVisible = true;
        addView(inner);
        setWillNotDraw(false);
    }

    public final CellLayoutChildren getInnerLayout() {
        return inner;
    }

    public final CellLayoutChildren getChildContainer() {
        return inner;
    }

    public final int getCountX() {
        return countX;
    }

    public final int getCountY() {
        return countY;
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public final int getWidthGap() {
        return widthGap;
    }

    public final int getHeightGap() {
        return heightGap;
    }

    public final int getCellSpacing() {
        return widthGap;
    }

    public final boolean isEmpty() {
        return inner.getChildCount() == 0;
    }

    /**
     * Adds a view that carries CellLayout.LayoutParams to this page and marks its cells taken.
     * A view that is already on this page only has its cells marked again.
     */
    public final void addChildView(View child) {
        if (child.getParent() != inner) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            inner.addView(child);
        }
        markCells(child, true);
    }

    public final void addFolderIcon(UserFolderIcon icon) {
        addChildView(icon);
    }

    public final void addWidgetView(LauncherAppWidgetHostView view) {
        addChildView(view);
    }

    /**
     * A widget's resize frame floats in the drag layer, over this page.
     */
    public final void addResizeFrame(AppWidgetResizeFrame frame) {
        com.vivo.launcher.DragLayer.LayoutParams lp = new com.vivo.launcher.DragLayer.LayoutParams(0, 0);
        lp.customPosition = true;
        ClassicLauncherFragment.getCurrent().getDragLayer().addView(frame, lp);
    }

    @Override
    public void removeView(View view) {
        if (view.getParent() == inner) {
            markCells(view, false);
            inner.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    /**
     * Animates a child of this page from where it is drawn now to the cell its params hold.
     */
    public final void moveChildView(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        recomputeOccupied();
        int startX = lp.pixelX;
        int startY = lp.pixelY;
        lp.canReposition = true;
        lp.layoutCell(cellWidth, cellHeight, widthGap, heightGap);
        int endX = lp.pixelX;
        int endY = lp.pixelY;
        lp.pixelX = startX;
        lp.pixelY = startY;
        lp.canReposition = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(150L);
        animator.addUpdateListener(new CellLayoutReflowListener(this, lp, startX, endX, startY, endY, child));
        animator.addListener(new CellLayoutChildEndListener(this, lp, child));
        reorderAnimators.put(lp, animator);
        animator.start();
    }

    /**
     * Packs the children into the first cells, in row order, keeping their order.
     */
    public final void arrangeItems() {
        java.util.ArrayList children = new java.util.ArrayList();
        for (int i = 0; i < inner.getChildCount(); i++) {
            children.add(inner.getChildAt(i));
        }
        java.util.Collections.sort(children, new CellLayoutPositionComparator(this));
        occupied = new boolean[countX][countY];
        int[] cell = new int[2];
        for (Object o : children) {
            View child = (View) o;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (findVacantCell(cell, lp.spanX, lp.spanY) && (lp.cellX != cell[0] || lp.cellY != cell[1])) {
                lp.cellX = cell[0];
                lp.cellY = cell[1];
                Object tag = child.getTag();
                if (tag instanceof com.vivo.launcher.spirit.ItemInfo) {
                    ClassicLauncherFragment.saveItemPosition(getContext(), (com.vivo.launcher.spirit.ItemInfo) tag, screenId, cell[0], cell[1]);
                }
                markCells(child, true);
                moveChildView(child);
            } else {
                markCells(child, true);
            }
        }
    }

    /**
     * Finds the first free spanX x spanY area in row order and writes its cell into vacant.
     */
    public final boolean findVacantCell(int[] vacant, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    final boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (i >= countX || j >= countY || occupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    final void markCells(View child, boolean taken) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        for (int i = lp.cellX; i < lp.cellX + lp.spanX && i < countX; i++) {
            for (int j = lp.cellY; j < lp.cellY + lp.spanY && j < countY; j++) {
                if (i >= 0 && j >= 0) {
                    occupied[i][j] = taken;
                }
            }
        }
    }

    private void recomputeOccupied() {
        occupied = new boolean[countX][countY];
        for (int i = 0; i < inner.getChildCount(); i++) {
            markCells(inner.getChildAt(i), true);
        }
    }

    /**
     * Moves and resizes a widget to the given cells when they are free of other items.
     */
    public final boolean resizeWidgetInCell(int cellX, int cellY, int spanX, int spanY,
            LauncherAppWidgetHostView view, int[] direction, boolean commit) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCells(view, false);
        boolean fits = cellX >= 0 && cellY >= 0 && isRegionVacant(cellX, cellY, spanX, spanY);
        if (fits) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.spanX = spanX;
            lp.spanY = spanY;
            if (commit && view.getTag() instanceof com.vivo.launcher.spirit.ItemInfo) {
                com.vivo.launcher.spirit.ItemInfo info = (com.vivo.launcher.spirit.ItemInfo) view.getTag();
                info.cellX = cellX;
                info.cellY = cellY;
                info.spanX = spanX;
                info.spanY = spanY;
                ClassicLauncherFragment.saveItemPosition(getContext(), info, screenId, cellX, cellY);
            }
            view.requestLayout();
        }
        markCells(view, true);
        return fits;
    }

    /**
     * The top-left pixel of a cell, relative to this page.
     */
    public final void cellToPixel(int cellX, int cellY, int spanX, int spanY, int[] result) {
        result[0] = getPaddingLeft() + cellX * (cellWidth + widthGap);
        result[1] = getPaddingTop() + cellY * (cellHeight + heightGap);
    }

    public final int[] cellSpansToSize(int spanX, int spanY) {
        return new int[] {spanX * cellWidth + (spanX - 1) * widthGap, spanY * cellHeight + (spanY - 1) * heightGap};
    }

    public final void cellToRect(int cellX, int cellY, int spanX, int spanY, Rect rect) {
        cellToPixel(cellX, cellY, spanX, spanY, tmpPoint);
        int[] size = cellSpansToSize(spanX, spanY);
        rect.set(tmpPoint[0], tmpPoint[1], tmpPoint[0] + size[0], tmpPoint[1] + size[1]);
    }

    /**
     * The centre of a spanX x spanY region whose top-left cell is (cellX, cellY).
     */
    final void regionToPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
        cellToPixel(cellX, cellY, spanX, spanY, result);
        int[] size = cellSpansToSize(spanX, spanY);
        result[0] += size[0] / 2;
        result[1] += size[1] / 2;
    }

    /**
     * The cell under a pixel of this page, clamped to the grid.
     */
    public final void pointToCell(int x, int y, int[] result) {
        result[0] = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / Math.max(cellWidth + widthGap, 1)));
        result[1] = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / Math.max(cellHeight + heightGap, 1)));
    }

    /**
     * Shows a fading outline of the dragged item over the given cells.
     */
    public final void showOutline(Bitmap outline, int cellX, int cellY, int spanX, int spanY) {
        int index = nextOutline;
        nextOutline = (nextOutline + 1) % outlineRects.length;
        cellToRect(cellX, cellY, spanX, spanY, outlineRects[index]);
        IconHolder holder = new IconHolder(outline);
        outlineHolders[index] = holder;
        ValueAnimator fade = ValueAnimator.ofFloat(0.0f, 1.0f);
        fade.setDuration(300L);
        fade.addUpdateListener(new CellLayoutIconUpdateListener(this, holder, index));
        fade.addListener(new CellLayoutClearListener(this, holder));
        fade.start();
    }

    public final void setBackgroundAlpha(float alpha) {
        if (backgroundAlpha != alpha) {
            backgroundAlpha = alpha;
            invalidate();
        }
    }

    public final void setChildrenLayersEnabled(boolean enabled) {
        inner.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    /**
     * While a renderer is set, every layout of the inner page lets it redraw its thumbnail.
     */
    public final void setPreviewRenderer(ExecutableAction renderer) {
        previewRenderer = renderer;
        inner.setChangeListener(renderer);
    }

    public final void putValues(ContentValues values) {
        values.put("_id", Long.valueOf(screenId));
        values.put("screen_order", Integer.valueOf(screenOrder));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (backgroundAlpha > 0.0f) {
            canvas.drawARGB((int) (backgroundAlpha * 0x40), 0xff, 0xff, 0xff);
        }
        super.dispatchDraw(canvas);
        for (int i = 0; i < outlineRects.length; i++) {
            IconHolder holder = outlineHolders[i];
            if (holder != null && holder.getBitmap() != null && outlineAlphas[i] > 0.0f) {
                outlinePaint.setAlpha((int) (outlineAlphas[i] * 255));
                canvas.drawBitmap(holder.getBitmap(), null, outlineRects[i], outlinePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        cellWidth = innerWidth / countX;
        cellHeight = innerHeight / countY;
        widthGap = 0;
        heightGap = 0;
        inner.setCellGeometry(cellWidth, cellHeight, widthGap, heightGap);
        inner.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inner.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return true;
    }

    /**
     * Layout params for a CellLayout child. Cell position and span are in grid cells; pixelX, pixelY,
     * width and height are pixels filled in by layoutCell().
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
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
        public boolean canReposition = true;
        public boolean enabled = true;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // MATCH_PARENT is only a placeholder; layoutCell() overwrites width and height while
            // canReposition is set.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        /**
         * Items built from XML or other params start at cell 0,0 with a 1x1 span.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.spanX = 1;
            this.spanY = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.spanX = 1;
            this.spanY = 1;
        }

        /**
         * Copies only cell position and span; tmp cells and flags start at their defaults.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.cellX = source.cellX;
            this.cellY = source.cellY;
            this.spanX = source.spanX;
            this.spanY = source.spanY;
        }

        /**
         * Does nothing unless canReposition, leaving pixel position and size as last set. Example:
         * spanX 2, cellWidth 100, widthGap 10, no margins gives width 210; cellX 3 gives pixelX 330.
         */
        public final void layoutCell(int cellWidth, int cellHeight, int widthGap, int heightGap) {
            if (canReposition) {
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
    	 * Pixel position from layoutCell() or setX(), not a cell coordinate.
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
}
