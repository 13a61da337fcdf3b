/*
 * Holds the state of one drag in public mutable fields that callers read and write directly;
 * coordinates and offsets start at -1 and flags at false, and toString reports only the four
 * coordinate fields.
 */
package com.vivo.launcher;

public final class DragObject {
    public boolean cancelled = false;
    public Object dragInfo = null;
    public int dragX = -1;
    public int dragY = -1;
    public DragView dragView = null;
    public boolean deferRemoval = false;
    public boolean dropHandled = false;
    public ItemDropCallback dragSource = null;
    public Runnable postDropAction = null;
    public int xOffset = -1;
    public int yOffset = -1;

    @Override
    public final String toString() {
        return "DragObject:x=" + this.dragX + ", y=" + this.dragY + ", xOffset=" + this.xOffset + ", yOffset=" + this.yOffset;
    }
}
