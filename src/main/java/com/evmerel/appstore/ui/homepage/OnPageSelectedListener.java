/*
 * Carousel page-change callback; the activity passes index and count straight to its indicator.
 */
package com.evmerel.appstore.ui.homepage;

public abstract interface OnPageSelectedListener {
    public abstract void onPageSelected(int index, int count);
}
