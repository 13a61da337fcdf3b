/*
 * Plain data holder for a rectangle's bounds, a radius and sixteen two-element points, eight
 * current ones and eight prefixed with first.
 */
package com.vivo.launcher;

import android.graphics.Rect;

/**
 * Bounds and corner points of a rectangular area, each point initialised to -1.
 */
final class CornerRectors {
    /**
     * Starts at -1, like every other value here.
     */
    int radius = -1;
    
    /**
     * All four edges start at -1 rather than the empty Rect's zeros.
     */
    Rect bounds = new Rect(-1, -1, -1, -1);
    
    /**
     * These initializers allocate zero-filled arrays that the constructor replaces right away.
     */
    int[] topLeftRow = new int[2];
    int[] topRightRow = new int[2];
    
    int[] leftTopColumn = new int[2];
    int[] leftBottomColumn = new int[2];
    
    int[] bottomLeftRow = new int[2];
    int[] bottomRightRow = new int[2];
    
    int[] rightTopColumn = new int[2];
    int[] rightBottomColumn = new int[2];
    
    /**
     * The eight first-prefixed points are kept apart from the current ones and are left out of
     * toString.
     */
    int[] firstTopLeftRow = new int[2];
    int[] firstTopRightRow = new int[2];
    int[] firstLeftTopColumn = new int[2];
    int[] firstLeftBottomColumn = new int[2];
    
    int[] firstRightTopColumn = new int[2];
    int[] firstRightBottomColumn = new int[2];
    
    int[] firstBottomLeftRow = new int[2];
    int[] firstBottomRightRow = new int[2];
    
    /**
     * Swaps in a fresh {-1, -1} array for each of the sixteen points, so no point starts at zero.
     */
    public CornerRectors() {
        topLeftRow = new int[]{-1, -1};
        topRightRow = new int[]{-1, -1};
        
        leftTopColumn = new int[]{-1, -1};
        leftBottomColumn = new int[]{-1, -1};
        
        bottomLeftRow = new int[]{-1, -1};
        bottomRightRow = new int[]{-1, -1};
        
        rightTopColumn = new int[]{-1, -1};
        rightBottomColumn = new int[]{-1, -1};
        
        firstTopLeftRow = new int[]{-1, -1};
        firstTopRightRow = new int[]{-1, -1};
        firstLeftTopColumn = new int[]{-1, -1};
        firstLeftBottomColumn = new int[]{-1, -1};
        
        firstRightTopColumn = new int[]{-1, -1};
        firstRightBottomColumn = new int[]{-1, -1};
        
        firstBottomLeftRow = new int[]{-1, -1};
        firstBottomRightRow = new int[]{-1, -1};
    }
    
    /**
     * Prints only the eight current edge points. bounds, radius and the first-pass points
     * are left out of the output.
     */
    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        
        // The output labels are shortened, for example topLeftRow prints as "topLRector = [-1,-1]
        // ,".
        builder.append("topLRector = [")
            .append(topLeftRow[0]).append(",").append(topLeftRow[1])
            .append("] ,\n ");
        
        builder.append("topRRector = [")
            .append(topRightRow[0]).append(",").append(topRightRow[1])
            .append("] ,\n ");
        
        builder.append("leftTRector = [")
            .append(leftTopColumn[0]).append(",").append(leftTopColumn[1])
            .append("] ,\n ");
        
        builder.append("leftBRector = [")
            .append(leftBottomColumn[0]).append(",").append(leftBottomColumn[1])
            .append("] ,\n ");
        
        builder.append("bottomLRector = [")
            .append(bottomLeftRow[0]).append(",").append(bottomLeftRow[1])
            .append("] ,\n ");
        
        builder.append("bottomRRector = [")
            .append(bottomRightRow[0]).append(",").append(bottomRightRow[1])
            .append("] ,\n ");
        
        builder.append("rightTRector = [")
            .append(rightTopColumn[0]).append(",").append(rightTopColumn[1])
            .append("] ,\n ");
        
        // The last entry ends with "]." instead of the separator.
        builder.append("rightBRector = [")
            .append(rightBottomColumn[0]).append(",").append(rightBottomColumn[1])
            .append("].");
        
        return builder.toString();
    }
}
