/*
 * A grid container that places each child in a cell, given by cellX and cellY in its LayoutParams,
 * and turns cells into pixel positions. A child's grid index is cellX + cellY * columns, and
 * lookups and removals use that index rather than the child's order in the group. onMeasure works
 * out the item size, offset and gaps, writes every child's pixel position and size into its
 * LayoutParams through computePosition, and onLayout then places children at those stored values.
 * addToGrid, removeFromGrid and moveChildren change cells and shift the other children by one
 * index, either directly or through animators. While an animator runs, the child's params are
 * locked so that later measure passes do not overwrite the moving position.
 */
package com.vivo.launcher.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.StyleableAttrIds;

import java.util.HashMap;

/**
 * Registers itself as the hierarchy listener in the constructor, so every added child gets this
 * grid as its long-click listener.
 */
public class MiniGrid extends ViewGroup implements
        View.OnLongClickListener, ViewGroup.OnHierarchyChangeListener{
    protected static final String TAG = "vivoLauncher.MiniGrid";
    /**
     * Zero is the default for both columns and maxCount when the attributes are absent.
     */
    private static final int AUTO_COLUMNS = 0;
    
    /**
     * Besides the cell, it keeps the pixel origin that onLayout uses; width and height are
     * overwritten by computePosition on every unlocked measure.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        //coordinates in the grid
        public int cellX;
        public int cellY;
        
        //it there cell will change, this keep old position, prepared for animation!
        public int oldCellX;
        public int oldCellY;
        
        //flag to record position change
        public boolean positionChanged = false;
        
        //child lock flag
        public boolean locked = false;
        
        //item pixel position;
        public int posX;
        public int posY;
                
        /**
         * Makes sure oldCellX and oldCellY are seeded from the first computed cell only once.
         */
        private boolean firstLayout = true;
        
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * The FILL_PARENT size is a placeholder that the first unlocked computePosition replaces
         * with the item size minus margins.
         */
        public LayoutParams(int iCellX, int iCellY) {
            super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            cellX = iCellX;
            cellY = iCellY;
        }
        
        public final int getPosX(){
            return posX;
        }
        
        public final int getPosY(){
            return posY;
        }
        
        /**
         * Margins shrink the child inside its cell and offset its origin. Example: left 10,
         * xOffset 0, cellX 2, itemWidth 100, xSpacing 20, leftMargin 5 gives posX = 10 + 0 + 2 *
         * 120 + 5 = 255, and width = 100 - 5 - rightMargin.
         */
        public final void computePosition(int left, int top, int itemWidth, int itemHeight,
                int xOffset, int xSpacing, int ySpacing){
            if(locked){
                return;
            } else {
                
                width = itemWidth - leftMargin - rightMargin;
                height = itemHeight - topMargin - bottomMargin;
                posX = left + xOffset + cellX * (itemWidth + xSpacing) + leftMargin;
                posY = top + cellY * (itemHeight + ySpacing) + topMargin;

                if(firstLayout){
                    firstLayout = false;
                    oldCellX = cellX;
                    oldCellY = cellY;
                }                
            }
        }

        @Override
        public String toString(){
            return "cell(" + cellX + ", " + cellY + "), oldCell(" 
                    + oldCellX + ", " + oldCellY + "), postion(" + posX + ", " + posY 
                    + "), width = " + width + ", height = " + height + ", positionChanged : "
                    + positionChanged + ", isLocked : " + locked;
        }
    }
    
    //item size read from the attributes
    protected int defaultItemWidth;
    protected int defaultItemHeight;
    
    //if use singlerow
    protected boolean singleRow = false;
    //item size
    protected int itemWidth = 0;
    protected int itemHeight = 0;
    //the counts of columns of minigrid
    protected int columns = AUTO_COLUMNS;
    //the max counts of child views of minigrid
    public int maxCount = AUTO_COLUMNS;
    
    //margins
    protected int cellSpacing = 0;
    /**
     * Left inset added to every cell when centering; onMeasure computes it and resets it to zero
     * otherwise.
     */
    private int horizontalOffset = 0;
    private int horizontalGap = 0;
    private int verticalGap = 0;
    
    protected float densityScale = 0;
    
    //animation item;
    private boolean animationEnabled = false;
    private int animDuration = 250;
    /**
     * When true, a positive delay posts the animator start later, so neighbouring children move
     * one after another.
     */
    protected boolean staggerAnimation = false;
    
    //attrs
    private boolean autoLayout = true;
    private boolean adjustItemWidth = false;
    private boolean centerItems = false;
    private boolean animateChanges = false;
    
    //flag to indicate at most mode
    private boolean atMostMode = false;

    
    /**
     * Keyed by a child's LayoutParams, so a new animation for the same child first cancels the
     * running one.
     */
    HashMap runningAnimators = new HashMap();
    private Rect tempRect = new Rect();
    
    //pointer count of the current gesture
    private int pointerCount = 0;

    public MiniGrid(Context context) {
        this(context, null);
    }
    
    public MiniGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Keeps all pointers of a gesture on the same target instead of splitting them among
        // children.
        setMotionEventSplittingEnabled(false);
        
        setOnHierarchyChangeListener(this);
        
        //parse attrs
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrIds.attrIdsO,
                defStyle, 0);
        adjustItemWidth = a.getBoolean(0, false);
        centerItems = a.getBoolean(1, false);
        singleRow = a.getBoolean(2, false);
        animateChanges = a.getBoolean(3, false);
        
        defaultItemWidth = a.getDimensionPixelSize(4, 0);
        defaultItemHeight = a.getDimensionPixelSize(5, 0);
        itemWidth = defaultItemWidth;
        itemHeight = defaultItemHeight;
        
        columns = a.getInteger(6, AUTO_COLUMNS);
        maxCount = a.getInteger(7, AUTO_COLUMNS);

        a.recycle();
        
        // A single row cannot hold more items than it has columns.
        if((maxCount > columns) && singleRow){
            Log.w(TAG, "single row grid, but max app counts larger the max colums, " +
            		"we will just use max colums");
            maxCount = columns;
        }
        
        if(!singleRow && centerItems){
            //we can only use CenterItems in singleRow
            centerItems = false;
        }
        
        if(animateChanges){
            animationEnabled = true;
        } else {
            animationEnabled = false;
        }
        
        // Taken from the application at construction time.
        densityScale = LauncherApplication.getScreenDensity();
    }
    
    /**
     * Only the source child is animated. Dest takes the source's old cell at once, and the source
     * animates to dest's old cell. Example: swapChildCells(3, 4, d) moves the child at cell 3 to
     * cell 4 directly and animates the child at cell 4 back to cell 3.
     */
    private void swapChildCells(int index1, int index2, int delay){
        View destChild = getChildAtCell(index1);
        View srcChild = getChildAtCell(index2);
        LayoutParams destLp = (LayoutParams) destChild.getLayoutParams();
        LayoutParams srcLp = (LayoutParams) srcChild.getLayoutParams();
        destLp.oldCellX = destLp.cellX;
        destLp.oldCellY = destLp.cellY;
        srcLp.oldCellX = srcLp.cellX;
        srcLp.oldCellY = srcLp.cellY;
        
        srcLp.positionChanged = true;
        destLp.cellX = srcLp.oldCellX;
        destLp.cellY = srcLp.oldCellY;
        destLp.positionChanged = true;
        animateChildToCell(srcChild, destLp.oldCellX, destLp.oldCellY, delay);
    }
    
    /**
     * Returns without effect when the child is null or not in this grid.
     */
    private void animateChildToCell(View child, int toCellX,
            int toCellY, int delay) {
        if(child == null || indexOfChild(child) == -1){
            return;
        }
        
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Log.d(TAG, "animChildToCell, index is " + (lp.cellX + columns * lp.cellY)
                + ", cell is (" + lp.cellX + ", " + lp.cellY
                + "), toCell is (" + toCellX + ", " + toCellY + ")");
        
        // Cancelling first keeps only one animator per child, so two listeners never fight over
        // the same params.
        if(runningAnimators.containsKey(lp)){
            Animator anim = (Animator)runningAnimators.get(lp);
            anim.cancel();
            runningAnimators.remove(lp);
        } 

        int oldPosX = lp.posX;
        int oldPosY = lp.posY;
        
        //compute to be location first
        lp.cellX = toCellX;
        lp.cellY = toCellY;
        lp.locked = false;
        computeCellLayout(lp);
        lp.locked = true;
        int toPosX = lp.posX;
        int toPosY = lp.posY;
        
        //restore the old value
        lp.posX = oldPosX;
        lp.posY = oldPosY;
        
        //animate child to cell
        ValueAnimator anim = ValueAnimator.ofFloat(0,1);
        runningAnimators.put(lp, anim);

        anim.addUpdateListener(new GridAnimatorUpdateListener(this, lp, oldPosX, toPosX,
                oldPosY, toPosY, child));
        
        anim.addListener(new GridAnimatorListener(this, lp, child));
        
        anim.setDuration(animDuration);
        
        // The delay applies only when staggering is enabled; otherwise the animator starts at once
        // with no delay.
        if(staggerAnimation && delay > 0){
            postDelayed(new GridAnimationStarter(this, anim), delay);
        } else {
            anim.start();
        }
    }
    
    /**
     * Shifts the cells of the other children after a child was added or removed.
     * 
     * remove: removeIndex is removed index;
     * add : removeIndex is the add index; 
     * 
     * paramater addRemove
     * 0 : add
     * 1 : remove
     * @param updateChild the child that was added or removed
     * @param removeIndex
     * @param addRemove
     */
    private void adjustChildCells(View updateChild, int removeIndex, int addRemove){
        int childCount = getChildCount();
        Log.d(TAG, "adjustChildCell : add or remove index " + removeIndex + ", child count is "
                + childCount + ", ADD or REMOVE is " + addRemove);

        for(int i = 0; i < childCount; i ++){
            View child = super.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            boolean reStart = false;
            int reStartIndex = -1;
            
            //do not change the new child to adjust, it should added to original place in addcell
            if(child != updateChild){
                int index = lp.cellX + lp.cellY * columns;
                reStartIndex = index;
                if(index >= removeIndex){
                    if(addRemove == 0){
                        reStartIndex = index + 1;
                    } else if(addRemove == 1) {
                        reStartIndex = index - 1;
                    } else {
                        reStartIndex = -1;
                    }
                    if(reStartIndex != -1){
                        lp.positionChanged = true;
                        lp.oldCellX = lp.cellX;
                        lp.oldCellY = lp.cellY;
                        reStart = true;
                    }
                }
            } else {
                reStartIndex = removeIndex;
            }

            // An invisible added child is skipped entirely; any other visible child reaching here
            // is moved only if shifted or if centering.
            if(reStartIndex != -1 && (child != updateChild || child.getVisibility() == View.VISIBLE)){
                //the updated child is only adjusted when it is visible.
                boolean shouldAdjust = reStart;
                //when centering items, every view's position is recomputed,
                //even if its cellX or cellY is not changed
                if(centerItems){
                    shouldAdjust = true;
                }
                if(shouldAdjust){
                    if(animateChanges && animationEnabled){
                        animateChildToCell(child, reStartIndex % columns,
                                reStartIndex / columns, Math.abs(removeIndex - reStartIndex) * 15);
                    } else {
                        lp.cellX = reStartIndex % columns;
                        lp.cellY = reStartIndex / columns;
                    }
                }
            }      
        }
    }
    
    /**
     * Casts without a check, so the view must carry MiniGrid.LayoutParams.
     */
    public static boolean isLocked(View view){
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return lp.locked;
    }
    
    /**
     * Splits the inner width evenly among the current children. Example: inner width 400 with 4
     * children and no offset gives 100 px per slot, so x = 250 maps to 2.5.
     */
    public final float pixelToCellX(float x){
        int visualCount = getChildCount();
        int width = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight() - horizontalOffset * 2;
        int xOffset = width / visualCount;
        return (float)(x - horizontalOffset) / (float)(xOffset);
    }
    
    /**
    * Attempts to return the index of view,
    * or -1 if the requested view is not a child of this MiniGrid.
    * 
    * @param view the view for which to obtain the index
    * @param parent if not null, the view must have this parent
    */
    public final int getCellIndex(View view, ViewParent parent) {
        int index = -1;
        if (view != null) {
            ViewParent p = view.getParent();
            ViewGroup.LayoutParams ILayoutParams = view.getLayoutParams();

            final LayoutParams lp;
            if(ILayoutParams instanceof MiniGrid.LayoutParams){
                lp = (MiniGrid.LayoutParams) ILayoutParams;
                // The index comes from the stored cell, not from the child's position in the
                // group.
                index = lp.cellX + lp.cellY * columns;
            }

            if ((parent != null) && (p != parent)) {
                index = -1;
            }
        }
        
        return index;
    }

    /**
     * Removes the child at the given grid index; a negative index removes the last one.
     */
    public final void removeFromGridAt(int index){
        if(index < 0){
            index = getChildCount() - 1;
        }

        View view = getChildAtCell(index);
        removeFromGrid(view);
    }
  
    /**
     * The child at startIndex hops to endIndex through successive swaps without animating, while
     * each child in between slides one cell toward startIndex. Example: moveChildren(1, 3) puts A
     * from 1 at 3, animates B from 2 to 1 with 0 ms delay and C from 3 to 2 with 15 ms.
     */
    public final void moveChildren(int startIndex, int endIndex){
        if(startIndex < endIndex){
            for(int i = startIndex; i < endIndex; i ++){
                swapChildCells(i, i + 1, (i - startIndex) * 15);
            }
        } else if(startIndex > endIndex) {
            for(int i = startIndex; i > endIndex; i --){
                swapChildCells(i, i - 1, (startIndex - i) * 15);
            }
        }
    }
  
    /**
     * Adds a child at the given cell.
     * @param child
     * @param cellX
     * @param cellY
     */
    public final void addToGrid(View child, int cellX, int cellY){
        int child_counts = getChildCount();
        
        //if child count has reach to max
        if(child_counts >= maxCount){
            Log.w(TAG, "addInGrid add child failed, reason : has reached max counts");
            return;
        }
        
        if(singleRow && (cellY != 0)){
            //if singleRow is true, the cell Y should allway be 0.
            Log.e(TAG, "addInGrid add child failed, reason : single row is true, but cellY != 0");
            return;
        }
        
        ViewGroup.LayoutParams ILp = child.getLayoutParams();
        final LayoutParams lp;
        if(ILp == null || !(ILp instanceof LayoutParams)){
            lp = new LayoutParams(cellX, cellY);
            lp.positionChanged = true;
        } else {
            lp = (LayoutParams) ILp;
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.positionChanged = true;
        }
        addToGridWithParams(child, lp);
    }

    /**
     * Hook for long clicks on children; returning false here makes onLongClick report the click as
     * unhandled.
     */
    protected boolean onItemLongClick(View view){
        return false;
    }
    
    /**
     * Linear search that compares each child's stored cell index and returns the first match, or
     * null; -1 is rejected before searching.
     */
    public final View getChildAtCell(int cell) {
        int i = -1;
        int count = getChildCount();
        
        if(cell == -1){
            Log.e(TAG, "MiniGrid, getIndexedChildAt err, input index is -1", new Throwable());
            return null;
        }

        for (int j = 0; j < count; j++) {
            View child = super.getChildAt(j);
            i = getCellIndex(child, null);
            if(i == -1){
                Log.e(TAG, "MiniGrid, getIndexedChildAt err, get index is " + i
                        + ", input index is " + cell);
            }
            if (i == cell) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Remove a view from MiniGrid, the adjustChildCells will change corresponding childcells.
     * @param child
     */
    public final void removeFromGrid(View child) {
        int removeIndex = -1;
        if(child == null){
            Log.e(TAG, "removeFromGrid remove child failed, reason : remove child is null");
            return;
        }
        ViewGroup.LayoutParams ILayoutParams = child.getLayoutParams();
        if(!(ILayoutParams instanceof MiniGrid.LayoutParams)){
            Log.e(TAG, "removeFromGrid remove child failed, reason " +
                    ": LayoutParams is not a MiniGrid.LayoutParams");
            return;
        }
        
        MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) ILayoutParams;
        removeIndex = lp.cellX + lp.cellY * columns;
        if(removeIndex < 0 || removeIndex >= getChildCount()){
            Log.e(TAG, "removeFromGrid remove child failed, reason : removeIndex = " + removeIndex);
            return;
        } else {
            Log.d(TAG, "removeFromGrid , child lp = " + lp + ", index = " + removeIndex);
            removeView(child);
            adjustChildCells(child, removeIndex, 1);
        }
    }

    /**
     * add at exactlly index, a negative index appends.
     * @param child
     * @param index
     */
    public final void addToGridAt(View child, int index){
        if(index < 0){
            index = getChildCount();
        }
        
        int row = index / columns;
        int column = index % columns;
        addToGrid(child, column, row);
    }
    
    /**
     * Adds a view at the cell given by its layout params.
     * @param child
     * @param lp
     */
    public final void addToGridWithParams(View child, LayoutParams lp) {
        int childCount = getChildCount();
        int rowCount = Math.max(0, (childCount - 1) / columns + 1);
        
        // The requested cellX is kept in oldCellX before being clamped.
        if(lp.cellX > childCount){
            lp.oldCellX = lp.cellX;
            lp.cellX = childCount;
            Log.e(TAG, "MiniGrid --- addInGrid, the cellX should not bigger then child counts"
                    +", cellX is " + lp.cellX + ", child count is " + childCount);
        }
        if(lp.cellY > rowCount && !singleRow){
            Log.e(TAG, "MiniGrid --- addInGrid, the cellY should not bigger then row counts"
                    +", cellY is " + lp.cellY + ", row count is " + rowCount);
        }
        Log.d(TAG, "addInGrid --- child lp = " + lp + ", child = " + child);

        int index = lp.cellX + columns * lp.cellY;
        if(index > childCount){
            index = childCount;
            lp.cellX = index % columns;
            lp.cellY = index / columns;
        }
        
        addView(child, index, lp);
        adjustChildCells(child, index, 0);
    }
    
    /**
     * Returns the pixel center of the child's cell, or {-1, -1}.
     * @param child
     * @return
     */
    public final int[] getChildPosition(View child){
        int[] pos = {-1, -1};
        
        if(child != null){
            ViewGroup.LayoutParams ILayoutParams = child.getLayoutParams();
            if(ILayoutParams instanceof MiniGrid.LayoutParams){
                MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) ILayoutParams;
                //animation want the center of the rect
                pos[0] = lp.posX + itemWidth / 2;
                pos[1] = lp.posY + itemHeight  / 2;
            }
        }
        return pos;
    }
    
    public final int indexInGrid(View child){
        return getCellIndex(child, null);
    }
    
    public final void setMaxCount(int max_count){
        maxCount = max_count;
        if((maxCount > columns) && singleRow){
            Log.w(TAG, "single row grid, but max app counts larger the max colums, " +
                    "we will just use max colums");
            maxCount = columns;
        }
    }
    
    /**
     * Ignored for single-row grids. In exact mode without centering, onMeasure overwrites
     * verticalGap, so the set value only survives for at-most or centered layouts.
     */
    public final void setVerticalGap(int gap){
        if(!singleRow){
            verticalGap = gap;
        }
    }

    /**
     * Repeats onMeasure's size and gap math in local variables without changing any fields, so
     * animateChildToCell can find a target position. With no children or in at-most mode, it uses
     * the default size and the current gaps.
     */
    public final void computeCellLayout(LayoutParams lp){
        int iTChildCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int xOffset = 0;
        int iItemWidth = defaultItemWidth;
        int iItemHeight = defaultItemHeight;
        int xSpacing = horizontalGap;
        int ySpacing = verticalGap;
        
        if(iTChildCount == 0 || atMostMode){
            //with no child or in at_most mode, use the default item size and current gaps
            lp.computePosition(left, top, iItemWidth, iItemHeight,
                    xOffset, xSpacing, ySpacing);
            return;
        }
        
        int rowCount = Math.max(0, (iTChildCount - 1) / columns + 1);
        int maxRowCount = Math.max(0, (maxCount - 1) / columns + 1);
        int gridWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int gridHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        
        // If the children are taking up more room than we have available...
        if (adjustItemWidth) {
            int totalItemsWidth = iTChildCount * iItemWidth;
            if(!singleRow){
                totalItemsWidth = columns * iItemWidth;
            }
            totalItemsWidth += xOffset;
            
            if (totalItemsWidth > gridWidth) {
                iItemWidth = (gridWidth + xOffset) / (iTChildCount);
                if(!singleRow){
                    iItemWidth = (gridWidth + xOffset) / (columns);
                }
            }
        }
        
        final int childCount = iTChildCount;
        // Example: gridWidth 400, 3 children, item 100 gives xOffset (133 - 100) / 2 = 16 and
        // xSpacing (400 - 300 - 32) / 2 = 34, which puts items at 16, 150 and 284.
        if(centerItems) {
            // If centerItems is set to true, then we try to center all of the views in our layout.
            xOffset = Math.max(0, ((gridWidth / childCount - iItemWidth) / 2));
            xSpacing = ((childCount == 1) ? 0 : (gridWidth - (iItemWidth * childCount)
            - 2 * xOffset) / (childCount - 1));
        } else {
            // The leftover width is shared among columns - 1 gaps, for example (400 - 4 * 80) / 3
            // = 26. Vertical spacing depends on the capacity set by maxCount, not on the current
            // rows: maxCount 8 and 4 columns give 2 rows, so a gridHeight of 300 with item 100
            // gives 100.
            xSpacing = 0;
            if(columns > 1){
                xSpacing = childCount == 1 ? 0 : (gridWidth - 2 * xOffset -
                            (columns * iItemWidth)) / (columns - 1);
            }
            if (maxRowCount > 1) {
                ySpacing = (gridHeight - (maxRowCount * iItemHeight)) / (maxRowCount - 1);
            } else {
                ySpacing = 0;
            }
        }
        
        lp.computePosition(left, top, iItemWidth, iItemHeight, xOffset, xSpacing, ySpacing);
    }

    /**
     * Throws on an UNSPECIFIED dimension. AT_MOST wraps to the current item size and gaps;
     * otherwise the item size and gaps are recomputed for the exact size. Every non-GONE child is
     * then positioned and measured exactly to its params' width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        if(widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED){
            throw new RuntimeException("MiniCellLayout can not be UNSPECIFIED dimensions");
        }
        
        atMostMode = (widthSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.AT_MOST);

        final int count = getChildCount();

        // Example: 5 children in 4 columns gives (5 - 1) / 4 + 1 = 2 rows.
        int rowCount = Math.max(0, (count - 1) / columns + 1);
        int maxRowCount = Math.max(0, (maxCount - 1) / columns + 1);

        //first we need get the cell's width, height, gap, and left, top
        int left = getPaddingLeft();
        int top = getPaddingTop();
        
        // With no children the spec sizes are reported unchanged, even under AT_MOST.
        if (count == 0) {
            //no children, keep the spec sizes
        } else if(atMostMode) {
            int maxWidth = 0;
            int maxHeight = 0;
            
            //in at_most mode, wrap the content with the current item size and gaps
            horizontalOffset = 0;

            // The width always spans all columns, even with fewer children. Example: no padding,
            // item 100, 4 columns and gap 10 give 430.
            maxWidth = getPaddingLeft() + getPaddingRight()
                + (itemWidth * columns) + (horizontalGap * (columns - 1));
            
            maxHeight = getPaddingTop() + getPaddingBottom()
                + (itemHeight * rowCount) + (verticalGap * (rowCount - 1));
            
            widthSpecSize = maxWidth;
            heightSpecSize = maxHeight;
        } else {
            int measureWidth = widthSpecSize;
            int measureHeight = heightSpecSize;

            //so, we should compute item's real height and width by our size and count of items.
            int gridWidth = measureWidth - getPaddingLeft() - getPaddingRight();
            int gridHeight = measureHeight - getPaddingBottom() - getPaddingTop();

            //init item size to the default size
            itemWidth = defaultItemWidth;
            itemHeight = defaultItemHeight;

            // If the children are taking up more room than we have available...
            if (adjustItemWidth) {
                int totalItemsWidth = count * itemWidth;
                if(!singleRow){
                    totalItemsWidth = columns * itemWidth;
                }
                // The offset here is the one left by the previous pass, since it is only
                // recomputed below.
                totalItemsWidth += horizontalOffset*2;
                
                if (totalItemsWidth > gridWidth) {
                    itemWidth = (gridWidth - horizontalOffset*2) / (count);
                    if(!singleRow){
                        itemWidth = (gridWidth - horizontalOffset*2) / (columns);
                    }
                    Log.d(TAG, "minigrid, adjust item width, item width is " + itemWidth
                            + ", original widht is " + defaultItemWidth);
                } 
            } 
            
            final int childCount = count;
            if(centerItems) {
                // If centerItems is set to true, then we try to center all of the views in our layout.
                horizontalOffset = (((gridWidth / childCount) - itemWidth) / 2);
                horizontalOffset = Math.max(0, horizontalOffset);
                horizontalGap = ((childCount == 1) ? 0 : (gridWidth - (itemWidth * childCount)
                - 2 * horizontalOffset) / (childCount - 1));
            } else {
                horizontalOffset = 0;
                horizontalGap = 0;
                if(columns > 1){
                    horizontalGap = childCount == 1 ? 0 : 
                            (gridWidth - (2 * horizontalOffset) - (columns
                            * itemWidth)) / (columns - 1);
                }
                if (maxRowCount > 1) {
                    verticalGap = (gridHeight - (maxRowCount * itemHeight)) / (maxRowCount - 1);
                } else {
                    verticalGap = 0;
                }
                // Negative gaps make items overlap; the grid only warns and keeps laying out.
                if (horizontalGap < 0){
                    Log.w(TAG, "the counts of item per row is too many, " +
                    "you can set mAutoSize to changge item's size");
                }
                if (verticalGap < 0){
                    Log.w(TAG, "the counts of item per column is too many, " +
                    "you can set mAutoSize to changge item's size");
                }
            }
        }
        
        //we do layout item here
        for(int index = 0; index < count; index++){
            View child = getChildAt(index);
            
            if (child != null && child.getVisibility() != GONE) {    
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                lp.computePosition(left, top, itemWidth, itemHeight,
                        horizontalOffset, horizontalGap, verticalGap);
                
                int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);          
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * The bounds passed in are not used; posX and posY already include the padding, so they are
     * used directly as child coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int childLeft = lp.posX;
                final int childTop = lp.posY;
                child.layout(childLeft, childTop,
                        childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    /**
     * Replaces any long-click listener the child had before it was added.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        final View view = child;
        view.setHapticFeedbackEnabled(false);
        view.setOnLongClickListener(this);
    }
    
    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
    
    @Override
    public boolean onLongClick(View view) {
        if(!onItemLongClick(view)){
            return false;
        }
        return true;
    }
    
    public final void enableAnimation(){
        animationEnabled = true;
    }
    
    public final void disableAnimation(){
        animationEnabled = false;
    }
    
    public final int getMaxCount(){
        return maxCount;
    }
    
    /**
     * Tracks how many fingers are down. Each MOVE while exactly two are down is turned into CANCEL
     * before dispatch, so children drop their gesture. With three or more fingers, moves pass
     * through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Pointer counts are checked, and if 2 fingers are on the screen,
        // a move is turned into a cancel for minigrid
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch(action){
        case MotionEvent.ACTION_DOWN:
            pointerCount = 1;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            pointerCount ++ ;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            pointerCount -- ;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pointerCount = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if(pointerCount == 2){
                event.setAction(MotionEvent.ACTION_CANCEL);
                return super.dispatchTouchEvent(event);
            }
            break;
        default: 
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
