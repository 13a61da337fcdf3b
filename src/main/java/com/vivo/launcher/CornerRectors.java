package com.vivo.launcher;

import android.graphics.Rect;

/**
 * Bounds and corner points of a rectangular area, each point initialised to -1.
 */
final class CornerRectors {
    /**
     * Every point starts at {-1, -1}, read as not yet set, and bounds likewise starts at -1 on all
     * sides.
     */
    int state = -1;
    
    Rect bounds = new Rect(-1, -1, -1, -1);
    
    int[] topLeftCorner = new int[2];
    int[] topRightCorner = new int[2];
    
    int[] leftTopCorner = new int[2];
    int[] leftBottomCorner = new int[2];
    
    int[] bottomLeftCorner = new int[2];
    int[] bottomRightCorner = new int[2];
    
    int[] rightTopCorner = new int[2];
    int[] rightBottomCorner = new int[2];
    
    int[] centerTop = new int[2];
    int[] centerBottom = new int[2];
    int[] centerLeft = new int[2];
    int[] centerRight = new int[2];
    
    int[] innerTopLeft = new int[2];
    int[] innerTopRight = new int[2];
    
    int[] innerBottomLeft = new int[2];
    int[] innerBottomRight = new int[2];
    
    /**
     * Replaces each field-initialised {0, 0} array with {-1, -1}. The field initialisers therefore
     * never hold the final values, so setting defaults there alone would not take effect.
     */
    public CornerRectors() {
        topLeftCorner = new int[]{-1, -1};
        topRightCorner = new int[]{-1, -1};
        
        leftTopCorner = new int[]{-1, -1};
        leftBottomCorner = new int[]{-1, -1};
        
        bottomLeftCorner = new int[]{-1, -1};
        bottomRightCorner = new int[]{-1, -1};
        
        rightTopCorner = new int[]{-1, -1};
        rightBottomCorner = new int[]{-1, -1};
        
        centerTop = new int[]{-1, -1};
        centerBottom = new int[]{-1, -1};
        centerLeft = new int[]{-1, -1};
        centerRight = new int[]{-1, -1};
        
        innerTopLeft = new int[]{-1, -1};
        innerTopRight = new int[]{-1, -1};
        
        innerBottomLeft = new int[]{-1, -1};
        innerBottomRight = new int[]{-1, -1};
    }
    
    /**
     * Prints only the eight edge corners. bounds, state, the centre points and the inner points
     * are left out of the output.
     */
    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        
        builder.append("topLRector = [")
            .append(topLeftCorner[0]).append(",").append(topLeftCorner[1])
            .append("] ,\n ");
        
        builder.append("topRRector = [")
            .append(topRightCorner[0]).append(",").append(topRightCorner[1])
            .append("] ,\n ");
        
        builder.append("leftTRector = [")
            .append(leftTopCorner[0]).append(",").append(leftTopCorner[1])
            .append("] ,\n ");
        
        builder.append("leftBRector = [")
            .append(leftBottomCorner[0]).append(",").append(leftBottomCorner[1])
            .append("] ,\n ");
        
        builder.append("bottomLRector = [")
            .append(bottomLeftCorner[0]).append(",").append(bottomLeftCorner[1])
            .append("] ,\n ");
        
        builder.append("bottomRRector = [")
            .append(bottomRightCorner[0]).append(",").append(bottomRightCorner[1])
            .append("] ,\n ");
        
        builder.append("rightTRector = [")
            .append(rightTopCorner[0]).append(",").append(rightTopCorner[1])
            .append("] ,\n ");
        
        builder.append("rightBRector = [")
            .append(rightBottomCorner[0]).append(",").append(rightBottomCorner[1])
            .append("].");
        
        return builder.toString();
    }
}
