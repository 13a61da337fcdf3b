/*
 * Holds one candidate arrangement for a cell layout: the dragged view's cell position and span, a
 * map whose values are CellRect entries, and a flag marking it as a solution. toString renders the
 * drag fields and every rect as text.
 */
package com.vivo.launcher.classic;

import java.util.HashMap;
import java.util.Iterator;

final class ItemConfiguration {
    final CellLayout layout;
    HashMap map;
    int dragViewX;
    int dragViewY;
    int dragViewSpanX;
    int dragViewSpanY;
    boolean isSolution;

    private ItemConfiguration(CellLayout celllayout) {
        layout = celllayout;
        map = new HashMap();
        isSolution = false;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    ItemConfiguration(CellLayout cellLayout, byte b) {
    	this(cellLayout);
    }

    /**
     * Area of the drag view in cells; a 2x3 span gives 6.
     */
    final int getArea() {
        return dragViewSpanX * dragViewSpanY;
    }
    @Override
    public final String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("==============ItemConfiguration=================");
        stringbuffer.append("\nisSolution=" + isSolution);
        stringbuffer.append("\ndragViewX=" + dragViewX + ", dragViewY=" + dragViewY + ", dragViewSpanX=" + dragViewSpanX + ", dragViewSpanY=" + dragViewSpanY);
        stringbuffer.append("\nmap:");
        CellRect cellrect;
        // The iterator's update clause appends each rect after the body casts it.
        for(Iterator iterator = map.values().iterator(); iterator.hasNext(); stringbuffer.append("\nx=" + cellrect.cellX + ", y=" + cellrect.cellY + ", spanX=" + cellrect.spanX + ", spanY=" + cellrect.spanY))
            cellrect = (CellRect)iterator.next();

        stringbuffer.append("================================================");
        return stringbuffer.toString();
    }
}
