/*
 * Callback receiving horizontal and vertical scroll amounts as ints.
 */
package com.vivo.launcher.widget;

public interface OnScrollListener {

    public abstract void onScroll(int horizontal, int vertical);
}
