package com.vivo.launcher;

/**
 * A child that shakes while its container is in edit mode. Every 60 ms the container calls
 * setSlot on children that are still at rest (slot = child index modulo SLOT_TABLE.length,
 * direction alternating) and stepSlot on those that are moving; reset puts a child back.
 */
public interface Animatable {
    /** {dx, dy} translation in pixels of each step of the shake, before the view's scale. */
    int[][] SLOT_TABLE = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };

    void setSlot(int slot, int direction);

    void stepSlot();

    void reset();

    boolean isPositioned();
}
